/*
 * Specializes the generic config manager for AppConfig by parsing stored config text with the
 * inherited Gson into DefaultConfig, whose constructor starts data as a fresh AppConfig.
 */
package unnamed;

import android.content.Context;

public class AppConfigManager extends ConfigManager<AppConfig> {

    public AppConfigManager(Context context) {
        super(context);
    }

    @Override
    protected ConfigResponse deserializeConfig(String strConfig) {
        return gson.fromJson(strConfig, DefaultConfig.class);
    }

    public static class DefaultConfig extends ConfigResponse<AppConfig> {
        public DefaultConfig() {
            super();
            data = new AppConfig();
        }
    }
}
