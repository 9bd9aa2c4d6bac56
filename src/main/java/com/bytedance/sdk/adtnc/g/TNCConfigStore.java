/*
 * Stores and loads a per-app configuration string through the dependency's provider, under the key
 * "tnc_config_" plus the app id, and only for type 1. Both methods lock on the class, so a load
 * and a save never overlap, and any exception is swallowed.
 */
package com.bytedance.sdk.adtnc.g;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.util.LinkedHashMap;
import java.util.Map;

public class TNCConfigStore {
  public static String loadConfig( ITNCDepend tncDepend, int type) {
    synchronized (TNCConfigStore.class) {
      String config = "";
      if (type == 1) {
        try {
          config =
              tncDepend
                  .provider()
                  .getProviderString(tncDepend.getContext(), "tnc_config_" + tncDepend.aid(),
                          "");
        } catch (Exception e) {

        }
      }
      // A null from the provider fails the instanceof test and comes back as "", as does any type
      // other than 1.
      return (config instanceof String) ? String.valueOf(config) : "";
    }
  }

  public static void saveConfig( ITNCDepend tncDepend,  int type,  String config) {
    synchronized (TNCConfigStore.class) {
      try {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (type == 1) {
          map.put("tnc_config_" + tncDepend.aid(), config);
        }

        if (tncDepend.provider() != null) {
          tncDepend.provider().saveMapToProvider(tncDepend.getContext(), map);
        }
      } catch (Exception e) {

      }
    }
  }
}
