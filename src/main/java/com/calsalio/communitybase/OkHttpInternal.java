/*
 * Declares abstract hooks into OkHttp internals, reached through the static instance field. The
 * hooks cover header parsing, the connection pool, stream allocation, call creation and TLS setup.
 * Nothing in this class assigns instance, so callers depend on a subclass having been stored there
 * first.
 */
package com.calsalio.communitybase;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.cache.InternalCache;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

/**
 * Gives access to OkHttp internals through {@link #instance}.
 */
public abstract class OkHttpInternal {
  /**
   * Null until assigned; calling any hook through it before then throws NullPointerException.
   */
  public static OkHttpInternal instance;

  public static void ensureInitialized() {
    // Constructing an OkHttpClient forces its class to load and run its static initialization; the
    // client itself is discarded.
    new OkHttpClient();
  }

  public abstract void addLenientLine(Headers.Builder headers, String line);

  public abstract void addLenientHeader(Headers.Builder headers, String name, String value);

  public abstract void setInternalCache(OkHttpClient.Builder builder, InternalCache internalCache);

  public abstract boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection);

  public abstract RealConnection get(ConnectionPool pool, Address address,
      StreamAllocation streamAllocation, Route route);

  public abstract void putConnection(ConnectionPool pool, RealConnection connection);

  public abstract Call newCall(OkHttpClient client, Request request);

  public abstract void applyConnectionSpec(ConnectionSpec spec, SSLSocket socket,
      boolean isFallback);
  
  public abstract Socket getSocket(ConnectionPool pool, Address address, StreamAllocation streamAllocation);

  public abstract boolean equalsAddress(Address a, Address b);

  public abstract StreamAllocation getStreamAllocation(Call call);

  public abstract RouteDatabase getRouteDatabase(ConnectionPool connectionPool);

  public abstract int getResponseCode(Response.Builder responseBuilder);

  public abstract boolean isInvalidHostError(IllegalArgumentException e);
}
