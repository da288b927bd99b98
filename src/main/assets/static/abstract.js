function setSize(size) { document.body.style.fontSize = size; }
function setSizeSmall() { setSize("80%"); }
function setSizeNormal() { setSize("100%"); }
function setSizeLarge() { setSize("130%"); }
