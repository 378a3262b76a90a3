/*
 * Checks that `Utils.addLanguage` sets the language parameter to `Utils.getLanguage()`. It is
 * appended with ? or &, and an existing value is replaced where it stands, whether it comes first
 * or last. The word in a path is not taken for the parameter, and null gives null.
 */
package com.nd.social.nnv.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void addLanguageAddsOrReplacesTheLanguageParameter() {
        String lang = Utils.getLanguage();
        assertEquals("http://h/a?language=" + lang, Utils.addLanguage("http://h/a"));
        assertEquals("http://h/a?x=1&language=" + lang, Utils.addLanguage("http://h/a?x=1"));
        // Replacing keeps the parameter's place, so language=xx before x=1 stays first.
        assertEquals("http://h/a?language=" + lang + "&x=1", Utils.addLanguage("http://h/a?language=xx&x=1"));
        assertEquals("http://h/a?x=1&language=" + lang, Utils.addLanguage("http://h/a?x=1&language=xx"));
        // a path that only names the word gets the parameter added
        assertEquals("http://h/language/a?language=" + lang, Utils.addLanguage("http://h/language/a"));
        assertNull(Utils.addLanguage(null));
    }
}
