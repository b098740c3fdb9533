package com.appbrain.promo;

import java.util.HashMap;
import java.util.Map;

/**
 * The promo views' labels by id and language. Id 4 is the ad button's label.
 */
final class LocalizedStrings {
  private static final Map<String, String> labels = new HashMap<String, String>();

  static {
    labels.put("en:4", "Install");
    labels.put("de:4", "Installieren");
    labels.put("es:4", "Instalar");
    labels.put("fr:4", "Installer");
    labels.put("it:4", "Installa");
    labels.put("nl:4", "Installeren");
    labels.put("pt:4", "Instalar");
  }

  /**
   * The label in the given language, English where the language has none.
   */
  static String get(int id, String language) {
    String label = labels.get(language + ":" + id);
    return label != null ? label : labels.get("en:" + id);
  }
}
