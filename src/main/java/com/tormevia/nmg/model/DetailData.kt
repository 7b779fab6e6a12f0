package com.tormevia.nmg.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * GET posts/{id} answers one object that is an article or a video, told apart by item_type; both
 * readings of it are kept.
 */
@JsonAdapter(DetailData.Reader::class)
class DetailData(
    val item_type: String?,
    val error: ErrorData?,
    val newsDetailData: NewsDetail,
    val videoData: VideoData
) {
    class Reader : JsonDeserializer<DetailData> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DetailData {
            val data = json.asJsonObject
            return DetailData(
                data.get("item_type")?.takeIf { it.isJsonPrimitive }?.asString,
                context.deserialize(data.get("error"), ErrorData::class.java),
                context.deserialize(json, NewsDetail::class.java),
                context.deserialize(json, VideoData::class.java)
            )
        }
    }
}
