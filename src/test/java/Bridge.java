import android.content.Context;

import java.util.Map;

/**
 * What a page reaches with an "#app" link such as .../bridge/hello.do?name=bob&callback=cb: X5Client
 * looks the class up by the link's last but one path part.
 */
public class Bridge {
    public String hello(Context context, Map<String, String> params) {
        return context.getPackageName() + ":" + params.get("name");
    }
}
