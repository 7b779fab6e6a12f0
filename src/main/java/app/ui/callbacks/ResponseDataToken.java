/*
 * Captures the generic type ResponseData<? extends String> so Gson can deserialize it despite
 * erasure.
 */
package app.ui.callbacks;

import com.google.gson.reflect.TypeToken;
import com.tormevia.nmg.model.ResponseData;

public final class ResponseDataToken extends TypeToken<ResponseData<? extends String>> {}
