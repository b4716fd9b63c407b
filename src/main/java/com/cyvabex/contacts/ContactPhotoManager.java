/*
 * Loads contact photos into ImageViews through one shared LRU cache, keyed by a Long contact id or
 * a String phone number and sized in bytes. loadAvatar tags the view with the key, serves a cache
 * hit at once, and otherwise starts a PhotoLoadTask. The task resolves a number to a contact id in
 * the background, reads the photo or falls back to the default avatar, caches bitmap results under
 * both keys, and hands the result to the callback. The callback drops the result if the view was
 * collected or has since been tagged with another key.
 */
package com.cyvabex.contacts;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.os.AsyncTaskCompat;
import android.widget.ImageView;

import com.cyvabex.R;
import com.cyvabex.app.JApplication;
import com.cyvabex.sdk.Logger;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class ContactPhotoManager {
    /**
     * Lazily loaded once by getDefaultAvatar and shared by all tasks.
     */
    static Drawable defaultAvatar;
    private static PhotoCache photoCache;

    /**
     * 同步方法，调用者可在后台线程中直接调用。耗内存
     * @param context context
     * @param contactId id
     * @return the photo of the user or null if not exist
     */
    static BitmapDrawable queryContactPhoto(Context context, long contactId) {
        // Negative ids, including the task's -1 for unknown, give null without a query.
        if (contactId < 0) return null;

        BitmapDrawable drawable = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream stream = null;
        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Passing false asks for the thumbnail photo rather than the high-resolution one.
                stream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri, false);
                if (stream != null) {
                    drawable = new BitmapDrawable(context.getResources(), stream);
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        // The stream is closed even when decoding threw.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    public static <T> void loadAvatar(final T key, ImageView target) {
        // The tag holds the key of the latest request for this view. The callback compares it by
        // reference, so only the same key object passed in this call matches.
        target.setTag(R.id.contact_avatar_image_view_tag, key);
        // A weak reference, so a pending load does not keep a discarded view alive.
        final WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(target);

        PhotoCallback callback = new PhotoCallback() {

            @Override
            public void onPhotoLoaded(Drawable result) {
                ImageView temp = imageViewRef.get();
                if (temp == null) {
                    return;  // The weak reference to imageView was collected.
                } else {
                    if (temp.getTag(R.id.contact_avatar_image_view_tag) != key) {
                        return; // imageView reused.
                    }
                    if (result != null) {
                        temp.setImageDrawable(result);
                    } else {
                        temp.setImageResource(R.drawable.ic_avatar_default);
                    }
                }
            }
        };

        // A hit is delivered on the calling thread before this method returns.
        BitmapDrawable cachedDrawable = (BitmapDrawable) getCache().get(key);
        if (cachedDrawable != null) {
            Logger.logInfo("ContactsPhotoManager", "PhotoCache: hits for contact " + key);
            callback.onPhotoLoaded(cachedDrawable);
        } else {
            // Runs on the parallel executor, so several avatar loads proceed at once instead of
            // one after another.
            AsyncTaskCompat.executeParallel(new PhotoLoadTask<>(key, callback));
        }
    }
    
    static PhotoCache getCache() {
        if (photoCache == null) {
            ActivityManager am = (ActivityManager) JApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
            // memory class (MB) converted to bytes, divided by 16. For example, 64 MB gives
            // 4194304 bytes. This matches sizeOf(), which measures entries in bytes.
            int cacheSize = am.getMemoryClass() * 1024 * 1024 / 16;
            photoCache = new PhotoCache(cacheSize);
        }
        return photoCache;
    }

    private static final class PhotoLoadTask<T> extends AsyncTask<Void, Void, Drawable> {
        /**
         * -1 means no contact id is known yet.
         */
        private long contactId = -1;
        // set when the task is created with a phone number instead of a contact id
        private String phoneNumber;
        private PhotoCallback callback;

        /**
         * A Long key is taken as a contact id; for any other key the cast fails and the key is
         * taken as a phone number, leaving contactId at -1.
         */
        PhotoLoadTask(T contactOrNumber, PhotoCallback resultHandler) {
            try {
                contactId = (Long)contactOrNumber;
            } catch (Exception e) {
                phoneNumber = (String)contactOrNumber;
            }
            callback = resultHandler;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            // Number keys are first resolved to a contact id, then the cache is checked under that
            // id, so a photo already loaded by id is reused.
            if (phoneNumber != null) {
                ContactInfo contactInfo = ContactLookup.findContactByNumber(JApplication.instance, phoneNumber);
                if (contactInfo == null) {
                    return getDefaultAvatar();
                }
                contactId = contactInfo.contactId;
                Drawable bitmap = (Drawable)getCache().get(contactId);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            
            Drawable drawable = ContactPhotoManager.queryContactPhoto(JApplication.instance, contactId);
            if (drawable == null) {
                drawable = getDefaultAvatar();
            }
            
            return drawable;
        }
        
        @Override
        protected void onPostExecute(Drawable drawable) {
            // Only bitmap drawables are cached, since PhotoCache.sizeOf casts every value to
            // BitmapDrawable. Storing under both id and number lets later requests with either key
            // hit.
            if(drawable instanceof BitmapDrawable){
                Logger.logInfo("ContactsPhotoManager", "PhotoCache: new cache for contactId: " + contactId);
                if (contactId != -1) {
                    getCache().put(contactId, (BitmapDrawable) drawable);
                }
                if (phoneNumber != null) {
                    getCache().put(phoneNumber, (BitmapDrawable) drawable);
                }
            }
            
            callback.onPhotoLoaded(drawable);
        }

        private static Drawable getDefaultAvatar() {
            if (defaultAvatar == null) {
                defaultAvatar = JApplication.instance.getResources().getDrawable(R.drawable.ic_avatar_default);
            }
            return defaultAvatar;
        }
    }
    
    /**
     * A raw LruCache, so Long and String keys share one byte budget.
     */
    private static final class PhotoCache extends android.support.v4.util.LruCache {
        PhotoCache(int cacheSize) {
            super(cacheSize);
            Logger.logInfo("ContactsPhotoManager", "PhotoCache: created: " + cacheSize);
        }

        // size of a cached drawable, in bytes where known
        @Override
        protected final int sizeOf(Object key, Object value) {
            // Counts as 1 when the byte size cannot be read, so such entries barely use the
            // budget; getByteCount is only available from API 12.
            int sizeOf = 1;
            BitmapDrawable bitmapDrawable = (BitmapDrawable)value;
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    sizeOf = bitmap.getByteCount();
                    Logger.logInfo("ContactsPhotoManager", "PhotoCache: sizeOf: " + sizeOf);
                }
            }
            return sizeOf;
        }
    }
 
    /**
     * Called from onPostExecute on the main thread, or directly by loadAvatar on a cache hit.
     */
    public interface PhotoCallback {
        /**
         * Called with the loaded photo, or the default avatar
         * @param drawable the photo
         */
        public void onPhotoLoaded(Drawable drawable);
    }
}
