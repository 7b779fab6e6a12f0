/*
 * TypeToken subclass capturing ResponseData<? extends String>, so Gson sees the generic type.
 */
package app.net.type;

import com.google.gson.reflect.TypeToken;
import com.tormevia.nmg.model.ResponseData;

public final class ResponseDataType extends TypeToken<ResponseData<? extends String>> {
}
