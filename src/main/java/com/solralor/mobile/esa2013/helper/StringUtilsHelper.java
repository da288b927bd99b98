package com.solralor.mobile.esa2013.helper;

public class StringUtilsHelper {
	
	public static final String escapeHTML(String escaped) {
		
		
		if (escaped.contains("&lt;")) {
	    	escaped = escaped.replace("&lt;", "<");
		} else if (escaped.contains("&gt;")) {
	    	escaped = escaped.replace("&gt;", ">");
	    } else if (escaped.contains("&amp;")) {
	    	escaped = escaped.replace("&amp;", "&");
	    } else if (escaped.contains("&quot;")) {
	    	escaped = escaped.replace("&quot;", "\"");
	    }else if (escaped.contains("&agrave;")) {
	    	escaped = escaped.replace("&agrave;", "à");
	    }else if (escaped.contains("&Agrave;")) {
	    	escaped = escaped.replace("&Agrave;", "À");
	    }else if (escaped.contains("&acirc;")) {
	    	escaped = escaped.replace("&acirc;", "â");
	    }else if (escaped.contains("&Acirc;")) {
	    	escaped = escaped.replace("&Acirc;", "Â");
	    }else if (escaped.contains("&auml;")) {
	    	escaped = escaped.replace("&auml;", "ä");
	    }else if (escaped.contains("&Auml;")) {
	    	escaped = escaped.replace("&Auml;", "Ä");
	    }else if (escaped.contains("&aring;")) {
	    	escaped = escaped.replace("&aring;", "å");
	    }else if (escaped.contains("&Aring;")) {
	    	escaped = escaped.replace("&Aring;", "Å");
	    } else if (escaped.contains("&aelig;")) {
	    	escaped = escaped.replace("&aelig;", "æ");
	    }else if (escaped.contains("&AElig;")) {
	    	escaped = escaped.replace("&AElig;", "Æ");
	    }else if (escaped.contains("&ccedil;")) {
	    	escaped = escaped.replace("&ccedil;", "ç");
	    }else if (escaped.contains("&Ccedil;")) {
	    	escaped = escaped.replace("&Ccedil;", "Ç");
	    }else if (escaped.contains("&eacute;")) {
	    	escaped = escaped.replace("&eacute;", "é");
	    }else if (escaped.contains("&Eacute;")) {
	    	escaped = escaped.replace("&Eacute;", "É");
	    }else if (escaped.contains("&egrave;")) {
	    	escaped = escaped.replace("&egrave;", "è");
	    }else if (escaped.contains("&Egrave;")) {
	    	escaped = escaped.replace("&Egrave;", "È");
	    }else if (escaped.contains("&ecirc;")) {
	    	escaped = escaped.replace("&ecirc;", "ê");
	    }else if (escaped.contains("&Ecirc;")) {
	    	escaped = escaped.replace("&Ecirc;", "Ê");
	    }else if (escaped.contains("&euml;")) {
	    	escaped = escaped.replace("&euml;", "ë");
	    }else if (escaped.contains("&Euml;")) {
	    	escaped = escaped.replace("&Euml;", "Ë");
	    }else if (escaped.contains("&iuml;")) {
	    	escaped = escaped.replace("&iuml;", "ï");
	    }else if (escaped.contains("&Iuml;")) {
	    	escaped = escaped.replace("&Iuml;", "Ï");
	    }else if (escaped.contains("&ocirc;")) {
	    	escaped = escaped.replace("&ocirc;", "ô");
	    }else if (escaped.contains("&Ocirc;")) {
	    	escaped = escaped.replace("&Ocirc;", "Ô");
	    }else if (escaped.contains("&ouml;")) {
	    	escaped = escaped.replace("&ouml;", "ö");
	    }else if (escaped.contains("&Ouml;")) {
	    	escaped = escaped.replace("&Ouml;", "Ö");
	    }else if (escaped.contains("&oslash;")) {
	    	escaped = escaped.replace("&oslash;", "ø");
	    }else if (escaped.contains("&Oslash;")) {
	    	escaped = escaped.replace("&Oslash;", "Ø");
	    }else if (escaped.contains("&szlig;")) {
	    	escaped = escaped.replace("&szlig;", "ß");
	    }else if (escaped.contains("&ugrave;")) {
	    	escaped = escaped.replace("&ugrave;", "ù");
	    }else if (escaped.contains("&Ugrave;")) {
	    	escaped = escaped.replace("&Ugrave;", "Ù");
	    }else if (escaped.contains("&ucirc;")) {
	    	escaped = escaped.replace("&ucirc;", "û");
	    } else if (escaped.contains("&Ucirc;")) {
	    	escaped = escaped.replace("&Ucirc;", "Û");
	    }else if (escaped.contains("&uuml;")) {
	    	escaped = escaped.replace("&uuml;", "ü");
	    }else if (escaped.contains("&Uuml;")) {
	    	escaped = escaped.replace("&Uuml;", "Ü");
	    } else if (escaped.contains("&reg;")) {
	    	escaped = escaped.replace("&reg;", "®");
	    } else if (escaped.contains("&copy;")) {
	    	escaped = escaped.replace("&copy;", "©");
	    } else if (escaped.contains("&euro;")) {
	    	escaped = escaped.replace("&euro;", "€");
	    }else if (escaped.contains("&rsquo;")) {
	    	escaped = escaped.replace("&rsquo;", "'");
	    }else if (escaped.contains("&lsquo;")) {
	    	escaped = escaped.replace("&lsquo;", "`");
	    }
		
		return escaped;
            
	}
}
