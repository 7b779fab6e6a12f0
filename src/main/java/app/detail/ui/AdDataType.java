/*
 * Gives Gson an AdData type token for deserializing ad data.
 */
package app.detail.ui;

import com.google.gson.reflect.TypeToken;
import com.tormevia.nmg.model.AdData;

public final class AdDataType extends TypeToken<AdData> {
}
