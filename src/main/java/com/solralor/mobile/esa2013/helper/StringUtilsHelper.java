/*
 * Decodes a fixed list of HTML named entities into their characters: markup brackets and quotes,
 * accented Latin letters, a few symbols, and single curly quotes, which become an apostrophe and a
 * backtick. Each entity is replaced throughout the string in turn, and the contains test only
 * skips a needless replace. Entities not in the list, numeric ones included, pass through
 * unchanged, and a null argument throws NullPointerException.
 */
package com.solralor.mobile.esa2013.helper;

public class StringUtilsHelper {
	
	/**
	 * Works as a chain of full-string replacements, e.g. "Caf&eacute; &lt;b&gt;" becomes "Café
	 * <b>". No step before the last produces an ampersand, so no step can form a new entity for a
	 * later one to decode; order matters only for &amp;.
	 */
	public static final String escapeHTML(String escaped) {
		
		
		// Matching is case-sensitive, so &Eacute; and &eacute; are separate steps and an uppercase
		// &LT; is left as is.
		if (escaped.contains("&lt;")) {
	    	escaped = escaped.replace("&lt;", "<");
		}
		if (escaped.contains("&gt;")) {
	    	escaped = escaped.replace("&gt;", ">");
	    }
	    if (escaped.contains("&quot;")) {
	    	escaped = escaped.replace("&quot;", "\"");
	    }
	    if (escaped.contains("&agrave;")) {
	    	escaped = escaped.replace("&agrave;", "à");
	    }
	    if (escaped.contains("&Agrave;")) {
	    	escaped = escaped.replace("&Agrave;", "À");
	    }
	    if (escaped.contains("&acirc;")) {
	    	escaped = escaped.replace("&acirc;", "â");
	    }
	    if (escaped.contains("&Acirc;")) {
	    	escaped = escaped.replace("&Acirc;", "Â");
	    }
	    if (escaped.contains("&auml;")) {
	    	escaped = escaped.replace("&auml;", "ä");
	    }
	    if (escaped.contains("&Auml;")) {
	    	escaped = escaped.replace("&Auml;", "Ä");
	    }
	    if (escaped.contains("&aring;")) {
	    	escaped = escaped.replace("&aring;", "å");
	    }
	    if (escaped.contains("&Aring;")) {
	    	escaped = escaped.replace("&Aring;", "Å");
	    }
	    if (escaped.contains("&aelig;")) {
	    	escaped = escaped.replace("&aelig;", "æ");
	    }
	    if (escaped.contains("&AElig;")) {
	    	escaped = escaped.replace("&AElig;", "Æ");
	    }
	    if (escaped.contains("&ccedil;")) {
	    	escaped = escaped.replace("&ccedil;", "ç");
	    }
	    if (escaped.contains("&Ccedil;")) {
	    	escaped = escaped.replace("&Ccedil;", "Ç");
	    }
	    if (escaped.contains("&eacute;")) {
	    	escaped = escaped.replace("&eacute;", "é");
	    }
	    if (escaped.contains("&Eacute;")) {
	    	escaped = escaped.replace("&Eacute;", "É");
	    }
	    if (escaped.contains("&egrave;")) {
	    	escaped = escaped.replace("&egrave;", "è");
	    }
	    if (escaped.contains("&Egrave;")) {
	    	escaped = escaped.replace("&Egrave;", "È");
	    }
	    if (escaped.contains("&ecirc;")) {
	    	escaped = escaped.replace("&ecirc;", "ê");
	    }
	    if (escaped.contains("&Ecirc;")) {
	    	escaped = escaped.replace("&Ecirc;", "Ê");
	    }
	    if (escaped.contains("&euml;")) {
	    	escaped = escaped.replace("&euml;", "ë");
	    }
	    if (escaped.contains("&Euml;")) {
	    	escaped = escaped.replace("&Euml;", "Ë");
	    }
	    if (escaped.contains("&iuml;")) {
	    	escaped = escaped.replace("&iuml;", "ï");
	    }
	    if (escaped.contains("&Iuml;")) {
	    	escaped = escaped.replace("&Iuml;", "Ï");
	    }
	    if (escaped.contains("&ocirc;")) {
	    	escaped = escaped.replace("&ocirc;", "ô");
	    }
	    if (escaped.contains("&Ocirc;")) {
	    	escaped = escaped.replace("&Ocirc;", "Ô");
	    }
	    if (escaped.contains("&ouml;")) {
	    	escaped = escaped.replace("&ouml;", "ö");
	    }
	    if (escaped.contains("&Ouml;")) {
	    	escaped = escaped.replace("&Ouml;", "Ö");
	    }
	    if (escaped.contains("&oslash;")) {
	    	escaped = escaped.replace("&oslash;", "ø");
	    }
	    if (escaped.contains("&Oslash;")) {
	    	escaped = escaped.replace("&Oslash;", "Ø");
	    }
	    if (escaped.contains("&szlig;")) {
	    	escaped = escaped.replace("&szlig;", "ß");
	    }
	    if (escaped.contains("&ugrave;")) {
	    	escaped = escaped.replace("&ugrave;", "ù");
	    }
	    if (escaped.contains("&Ugrave;")) {
	    	escaped = escaped.replace("&Ugrave;", "Ù");
	    }
	    if (escaped.contains("&ucirc;")) {
	    	escaped = escaped.replace("&ucirc;", "û");
	    }
	    if (escaped.contains("&Ucirc;")) {
	    	escaped = escaped.replace("&Ucirc;", "Û");
	    }
	    if (escaped.contains("&uuml;")) {
	    	escaped = escaped.replace("&uuml;", "ü");
	    }
	    if (escaped.contains("&Uuml;")) {
	    	escaped = escaped.replace("&Uuml;", "Ü");
	    }
	    if (escaped.contains("&reg;")) {
	    	escaped = escaped.replace("&reg;", "®");
	    }
	    if (escaped.contains("&copy;")) {
	    	escaped = escaped.replace("&copy;", "©");
	    }
	    if (escaped.contains("&euro;")) {
	    	escaped = escaped.replace("&euro;", "€");
	    }
	    // &rsquo; and &lsquo; map to the ASCII apostrophe and backtick, not to curly quotes.
	    if (escaped.contains("&rsquo;")) {
	    	escaped = escaped.replace("&rsquo;", "'");
	    }
	    if (escaped.contains("&lsquo;")) {
	    	escaped = escaped.replace("&lsquo;", "`");
	    }
	    // Last, so that an encoded entity such as "&amp;lt;" comes out as "&lt;".
	    if (escaped.contains("&amp;")) {
	    	escaped = escaped.replace("&amp;", "&");
	    }
		
		return escaped;
            
	}
}
