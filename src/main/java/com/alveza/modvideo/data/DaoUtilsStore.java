package com.alveza.modvideo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alveza.base.BaseApplication;
import com.alveza.base.util.AndroidUtils;

/**
 * Holds the DAO of downloaded videos (database xrk_video.db, table video_info).
 */
public class DaoUtilsStore {
    private static volatile DaoUtilsStore instance;
    private final CommonDaoUtils<VideoInfo> videoInfoDao;

    private DaoUtilsStore(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), "xrk_video.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, module TEXT, "
                        + "file_path TEXT, url TEXT, create_time INTEGER, update_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        videoInfoDao = new CommonDaoUtils<>(helper, new CommonDaoUtils.Mapper<VideoInfo>() {
            @Override
            public String table() {
                return "video_info";
            }

            @Override
            public Long getId(VideoInfo entity) {
                return entity.id;
            }

            @Override
            public void setId(VideoInfo entity, long id) {
                entity.id = id;
            }

            @Override
            public ContentValues toValues(VideoInfo entity) {
                ContentValues values = new ContentValues();
                values.put("module", entity.module);
                values.put("file_path", entity.filePath);
                values.put("url", entity.url);
                values.put("create_time", entity.createTime);
                values.put("update_time", entity.updateTime);
                return values;
            }

            @Override
            public VideoInfo fromCursor(Cursor c) {
                VideoInfo info = new VideoInfo(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("module")),
                        c.getString(c.getColumnIndexOrThrow("file_path")),
                        c.getString(c.getColumnIndexOrThrow("url")),
                        c.getLong(c.getColumnIndexOrThrow("create_time")));
                info.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
                return info;
            }
        });
    }

    public static DaoUtilsStore getInstance() {
        if (instance == null) {
            synchronized (DaoUtilsStore.class) {
                // Under the Tinker shell the application is not a BaseApplication; the one set up in AndroidUtils serves then.
                if (instance == null) instance = new DaoUtilsStore(BaseApplication.getInstance() != null ? BaseApplication.getInstance() : AndroidUtils.getApplication());
            }
        }
        return instance;
    }

    public CommonDaoUtils<VideoInfo> getStore() {
        return videoInfoDao;
    }
}
