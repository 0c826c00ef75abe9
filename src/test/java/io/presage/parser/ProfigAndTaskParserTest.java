package io.presage.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.presage.parser.model.DnsTask;
import io.presage.parser.model.Profig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfigAndTaskParserTest {
    private static List<Profig> parse(String json, List<String> calls) throws Exception {
        List<Profig> parsed = new ArrayList<>();
        new ProfigParser("profig", new ProfigParser.Listener() {
            @Override
            public void onParsed(List<Profig> profigs, JSONObject reply) {
                calls.add("parsed");
                parsed.addAll(profigs);
            }

            @Override
            public void onForce() {
                calls.add("force");
            }
        }).parse(new JSONObject(json));
        return parsed;
    }

    @Test
    public void profigGivesEachApiKeysSettings() throws Exception {
        List<String> calls = new ArrayList<>();
        List<Profig> profigs = parse("{\"sync\":{\"url_blacklist_ips\":\"http://127.0.0.1/b\"},\"profig\":[{\"api_key\":\"k\","
                + "\"data_optin\":true,\"enabled\":[\"ips\"],\"timing_finder\":{\"ips\":60},\"timeout\":{\"ads\":2.5},"
                + "\"cache\":{\"max_call\":{\"load\":3}},\"logs\":{\"crash_report\":\"http://127.0.0.1/crash\"}}]}", calls);
        assertEquals(1, profigs.size());
        Profig profig = profigs.get(0);
        assertEquals("k", profig.getApiKey());
        assertEquals(60, profig.getTimingFinder().getIps());
        assertEquals(21600, profig.getTimingFinder().getProfig());
        assertEquals(2.5f, profig.getTimeout().getAds(), 0);
        assertEquals(3, profig.getCache().getMaxLoadCall());
        assertEquals("http://127.0.0.1/crash", profig.getLabel());
        assertEquals("http://127.0.0.1/b", profig.getSync().getUrlBlacklistIps());
    }

    @Test
    public void profigWithMissingKeysKeepsWhatCameBeforeAndForceStopsParsing() throws Exception {
        List<String> calls = new ArrayList<>();
        List<Profig> profigs = parse("{\"profig\":[{\"api_key\":\"a\",\"data_optin\":false,\"enabled\":[],\"timing_finder\":{}},"
                + "{\"api_key\":\"b\",\"data_optin\":true,\"enabled\":[\"apps\"],\"timing_finder\":{}},"
                + "{\"api_key\":\"c\",\"data_optin\":true,\"enabled\":[],\"timing_finder\":{}}]}", calls);
        assertEquals(1, profigs.size());
        assertNull(profigs.get(0).getTimeout());
        assertEquals(List.of("parsed"), calls);

        calls.clear();
        assertTrue(parse("{\"force\":true,\"profig\":[]}", calls).isEmpty());
        assertEquals(List.of("force"), calls);
        calls.clear();
        parse("{\"force\":false}", calls);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void tasksKeepDnsResolutionsUntilABadTask() throws Exception {
        List<DnsTask> tasks = new TaskParser("tasks").parse(new JSONObject("{\"tasks\":["
                + "{\"type\":\"dnsResolution\",\"id\":\"t1\",\"input\":{\"host\":\"localhost\",\"userAgent\":\"ua\"}},"
                + "{\"type\":\"other\",\"id\":\"t2\"},"
                + "{\"type\":\"dnsResolution\",\"id\":\"t3\"},"
                + "{\"type\":\"dnsResolution\",\"id\":\"t4\",\"input\":{\"host\":\"h\",\"userAgent\":\"u\"}}]}"));
        assertEquals(1, tasks.size());
        assertEquals("t1", tasks.get(0).getTaskId());
        assertEquals("localhost", tasks.get(0).getInput().getHost());
        assertTrue(new TaskParser("tasks").parse(new JSONObject("{}")).isEmpty());
    }
}
