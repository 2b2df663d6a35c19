/*
 * Offers a Retrofit callback whose handlers do nothing, fields for plain and cipher text, and a
 * Gson helper that parses the plain text.
 */
package com.galberex.countrymusic.rest;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseCallback<T> implements Callback<T> {

    public String plainText;
    public String cipher;


    @Override
    public void success(T t, Response response) {

    }

    @Override
    public void failure(RetrofitError error) {
    }

    /**
     * The method's own T shadows the class's T. Primitives.wrap lets int.class cast through
     * Integer.
     */
    public <T> T getData(Class<T> tClass) {
        Gson gson = new Gson();
        T jsonObject = gson.fromJson(plainText, tClass);
        return Primitives.wrap(tClass).cast(jsonObject);
    }

}
