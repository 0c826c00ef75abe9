package io.presage.json;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import do_.do_.do_.ChoiBounge;

import io.presage.ads.NewAd;
import io.presage.helper.Permissions;

/** Makes the mapper that reads the server's ads; each NewAd it reads knows the app's context. */
public class AdDeserializerFactory {
    public static ChoiBounge createDeserializerFor(final Context context, Permissions permissions) {
        final com.google.gson.Gson plain = new com.google.gson.Gson();
        JsonDeserializer<NewAd> ads = (json, type, ctx) -> NewAd.fromJsonString(plain.toJson(json)).withContext(context);
        return new ChoiBounge(new GsonBuilder().registerTypeAdapter(NewAd.class, ads).create());
    }
}
