/*
 * Checks that StringUtils.buildUrl appends a map's non-null entries to the base as a query in
 * insertion order, form-encoding the values, and returns the base unchanged when the map is empty.
 */
package alnolin.lib.onecode.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void buildUrlGivesTheGetQueryInOrderAndSkipsNulls() {
        // LinkedHashMap keeps insertion order, which the expected string relies on.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("t", "tok");
        params.put("skip", null);
        params.put("name", "a b&c");
        // "a b&c" becomes "a+b%26c": the space turns into a plus and the ampersand is
        // percent-encoded so it cannot start a new parameter.
        assertEquals("http://h/list?t=tok&name=a+b%26c", StringUtils.buildUrl("http://h/list", params));
        assertEquals("http://h/list", StringUtils.buildUrl("http://h/list", new LinkedHashMap<String, Object>()));
    }
}
