/* Stand-in backend: the area table (country, provinces, cities, counties) from data/areas.json. */
package standin;

import org.json.JSONArray;

import java.io.IOException;

class Areas {
    Areas(StandInServer server) throws IOException {
        JSONArray areas = server.readArray("areas.json");
        // getCountryAreaAction.do: every area as [{id, areaname, parentid, rank}]
        server.on("getCountryAreaAction.do", request -> StandInServer.Reply.json(0, "", areas));
    }
}
