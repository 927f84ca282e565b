package com.calsalio.communitybase;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.http.cache.model.CacheMode;
import com.calsalio.http.cache.model.CacheResult;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Applies a request's cache mode to its network answer: each answer of a request with a cache
 * key is kept as JSON in the app's cache folder, and the mode decides when that copy is served
 * (marked as from the cache) instead of, or before, the network's.
 */
public class RxCacheHelper {

    /**
     * The cache mode and key of one request.
     */
    public static class Cache {
        private static final Gson GSON = new Gson();
        final CacheMode mode;
        final String key;
        final File dir;

        public Cache(Context context, CacheMode mode, String key) {
            this.mode = mode == null ? CacheMode.NO_CACHE : mode;
            this.key = key;
            this.dir = context == null ? null : new File(context.getCacheDir(), "http_cache");
        }

        boolean usable() {
            return dir != null && !TextUtils.isEmpty(key) && mode != CacheMode.NO_CACHE && mode != CacheMode.DEFAULT;
        }

        File file() {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
                return new File(dir, String.format("%032x", new BigInteger(1, digest)));
            } catch (Exception e) {
                return new File(dir, String.valueOf(key.hashCode()));
            }
        }

        <T> T load(Type type) {
            try {
                File file = file();
                if (!file.isFile()) {
                    return null;
                }
                return GSON.fromJson(FileTextUtil.readFile(file.getPath()).toString(), type);
            } catch (Exception e) {
                return null;
            }
        }

        void save(Object data) {
            try {
                FileTextUtil.writeFile(file().getPath(), GSON.toJson(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> Observable.Transformer<T, CacheResult<T>> handleCacheResult(final Cache cache, final Type type) {
        return new Observable.Transformer<T, CacheResult<T>>() {
            @Override
            public Observable<CacheResult<T>> call(Observable<T> upstream) {
                return apply(cache, type, upstream);
            }
        };
    }

    static <T> Observable<CacheResult<T>> apply(final Cache cache, final Type type, Observable<T> upstream) {
        if (cache == null || !cache.usable()) {
            return upstream.map(new Func1<T, CacheResult<T>>() {
                @Override
                public CacheResult<T> call(T t) {
                    return new CacheResult<>(false, t);
                }
            });
        }
        final Observable<CacheResult<T>> remote = upstream.doOnNext(new Action1<T>() {
            @Override
            public void call(T t) {
                cache.save(t);
            }
        }).map(new Func1<T, CacheResult<T>>() {
            @Override
            public CacheResult<T> call(T t) {
                return new CacheResult<>(false, t);
            }
        });
        final Observable<CacheResult<T>> local = Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return cache.<T>load(type);
            }
        }).filter(new Func1<T, Boolean>() {
            @Override
            public Boolean call(T t) {
                return t != null;
            }
        }).map(new Func1<T, CacheResult<T>>() {
            @Override
            public CacheResult<T> call(T t) {
                return new CacheResult<>(true, t);
            }
        });
        switch (cache.mode) {
            case ONLYREMOTE:
                return remote;
            case ONLYCACHE:
                return local.switchIfEmpty(Observable.<CacheResult<T>>error(new IllegalStateException("no cache for " + cache.key)));
            case FIRSTCACHE:
                return local.switchIfEmpty(remote);
            case FIRSTREMOTE:
                return remote.onErrorResumeNext(new Func1<Throwable, Observable<? extends CacheResult<T>>>() {
                    @Override
                    public Observable<? extends CacheResult<T>> call(Throwable throwable) {
                        return local.switchIfEmpty(Observable.<CacheResult<T>>error(throwable));
                    }
                });
            case CACHEANDREMOTEDISTINCT:
                return Observable.concat(local, remote).distinctUntilChanged(new Func1<CacheResult<T>, String>() {
                    @Override
                    public String call(CacheResult<T> result) {
                        return Cache.GSON.toJson(result.data);
                    }
                });
            case CACHEANDREMOTE:
            default:
                return Observable.concat(local, remote);
        }
    }
}
