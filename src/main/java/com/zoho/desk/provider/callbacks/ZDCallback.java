package com.zoho.desk.provider.callbacks;

import com.zoho.desk.provider.exceptions.ZDBaseException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of every provider call. It is a retrofit2.Callback, so a request can be enqueued with it
 * directly: a 2xx response reaches onSuccess with its body (null when there is none), anything else
 * reaches onFailure(call, ZDBaseException) with the HTTP status as code and the error body as details.
 * Java, so that Kotlin callers may override onFailure with either Call of T or Call of T?.
 */
public abstract class ZDCallback<T> implements Callback<T> {

    public abstract void onSuccess(ZDResult<T> result);

    public abstract void onFailure(Call<T> call, ZDBaseException exception);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(new ZDResult<>(response.body()));
            return;
        }
        String details = "";
        try {
            if (response.errorBody() != null) details = response.errorBody().string();
        } catch (IOException ignored) {
        }
        String message = response.message();
        if (message == null || message.isEmpty()) message = "HTTP " + response.code();
        onFailure(call, new ZDBaseException(message, response.code(), details.isEmpty() ? message : details, null));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String message = t.getMessage() == null ? t.toString() : t.getMessage();
        onFailure(call, new ZDBaseException(message, com.zoho.desk.core.ERRORS.NETWORK_ERROR.getIndex(), message, t));
    }
}
