/*
 * Shows a feedback conversation backed by the feedback SDK's default thread, and lets the user add
 * text or image comments. onCreate wires the SDK layout, the adapter, the listeners and the
 * contact field, then syncs the thread. CommentAdapter reads the thread's comment list on every
 * call, so adding a comment is followed by notifyDataSetChanged and a sync. Attachment images go
 * through the shared static imageCache: memory first, then a thumbnail file under the external
 * cache "img" directory, then a background fetch when both miss. onActivityResult turns a gallery
 * pick into a file path and posts it as an image comment.
 */
package com.alveza.sixapp.avos.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVPersistenceUtils;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.avos.avoscloud.feedback.Resources;
import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadActivity extends CustomToolBarActivity {

  FeedbackAgent feedbackAgent;
  /**
   * The adapter reads this thread's comment list directly, so it must be assigned before the list
   * view first asks the adapter for its count.
   */
  FeedbackThread feedbackThread;
  CommentAdapter adapter;
  ListView listView;
  EditText inputEditText;
  EditText contactEditText;
  Button sendButton;
  FeedbackThread.SyncCallback syncCallback;

  AtomicBoolean syncing = new AtomicBoolean(false);

  /**
   * These hooks are left empty because onCreate performs all view and listener setup.
   */
  @Override
  protected void initViews() {

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void bindListeners() {

  }

  protected void initToolBar() {

  }

  /**
   * Attachment bitmaps keyed by URL. They are held in a small in-memory LRU, and each image is
   * stored on disk twice: the full bytes and a 150x150 JPEG thumbnail.
   */
  public static class AttachmentImageCache {
    androidx.collection.LruCache<String, Bitmap> cache;
    Context context;

    public AttachmentImageCache(Context context) {
      this.context = context;
      // LruCache's default sizeOf counts entries, so the limit is twenty bitmaps, not twenty
      // bytes.
      cache = new androidx.collection.LruCache<String, Bitmap>(20);
    }

    /**
     * The file name is only the URL's last path segment. For example, ".../a/pic.jpg" and
     * ".../b/pic.jpg" both map to pic.jpg in the same directory.
     */
    static String getFileName(String url) {
      Uri uri = Uri.parse(url);
      return uri.getLastPathSegment();
    }

    public static File getImageFile(String url) {
      // Creates the directory on demand so that the returned file can be opened for writing.
      File imgDir = new File(AVOSCloud.applicationContext.getExternalCacheDir(), "img");
      if (!imgDir.exists()) {
        imgDir.mkdirs();
      }
      File file = new File(imgDir, getFileName(url));
      return file;
    }

    static File getThumbnailFile(String url) {
      File imgDir = new File(AVOSCloud.applicationContext.getExternalCacheDir(), "img");
      if (!imgDir.exists()) {
        imgDir.mkdirs();
      }
      // The thumbnail sits beside the full image with a ".tn" suffix, e.g. pic.jpg becomes
      // pic.jpg.tn.
      File file = new File(imgDir, getFileName(url) + ".tn");
      return file;
    }

    /**
     * Decodes the raw bytes and scales them to exactly 150x150 without filtering, so the aspect
     * ratio is not kept. It compresses the result as JPEG at quality 100 and writes the original
     * and the thumbnail to their files. It returns the bitmap decoded from the thumbnail bytes, or
     * null if a write throws.
     */
    public Bitmap saveImage(String url, byte[] data) {
      Bitmap bitmap = null;

      Bitmap thumbnail =
          Bitmap.createScaledBitmap(BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length), 150, 150, false);

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
      byte[] thumbnailData = out.toByteArray();

      OutputStream os = null;
      OutputStream os1 = null;

      try {
        // The stream is opened with append set to true, so the bytes go after any content already
        // in the file.
        os = new FileOutputStream(getImageFile(url), true);
        os.write(data);

        os1 = new FileOutputStream(getThumbnailFile(url), true);
        os1.write(thumbnailData);

        bitmap = BitmapFactoryInstrumentation.decodeByteArray(thumbnailData, 0, thumbnailData.length);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Both streams are closed in finally, whichever write failed.
        AVPersistenceUtils.closeQuietly(os);
        AVPersistenceUtils.closeQuietly(os1);
      }
      return bitmap;
    }

    /**
     * Checks the in-memory cache, then decodes the thumbnail file. When this returns null, getView
     * starts a background fetch of the attachment data instead.
     */
    public Bitmap getBitmap(String url) {
      Bitmap bmp = cache.get(url);
      if (bmp == null) {
        bmp = BitmapFactoryInstrumentation.decodeFile(getThumbnailFile(url).getAbsolutePath());
      }
      return bmp;
    }
  }

  /**
   * Static and shared by all instances. It is built from the SDK's application context when the
   * class is initialised, so that context must already be set.
   */
  public static final AttachmentImageCache imageCache = new AttachmentImageCache(AVOSCloud.applicationContext);

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent DataIntent) {

    // Acts only on a successful result for the image-pick request code that carries a content URI.
    // DataIntent itself is dereferenced here.
    if (Image_ID == requestCode && resultCode == Activity.RESULT_OK && null != DataIntent.getData()) {
      Uri selectedImage = DataIntent.getData();
      // Queries the MediaStore DATA column to turn the content URI into a file path. A null
      // cursor, an empty cursor or a missing column leaves the path null, and the method returns
      // without adding a comment.
      String[] filePathColumns = { MediaStore.Images.Media.DATA };
      Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
      String imagePath = null;
      try {
        if (c != null && c.moveToFirst()) {
          int columnIndex = c.getColumnIndex(filePathColumns[0]);
          if (columnIndex >= 0) {
            imagePath = c.getString(columnIndex);
          }
        }
      } finally {
        // The cursor is closed in finally even if reading it throws.
        if (c != null) {
          c.close();
        }
      }
      if (imagePath == null) {
        return;
      }
      try {
        LogUtil.avlog.d("img picked:" + imagePath);

        File f = new File(imagePath);
        Comment comment = null;

        // Building a Comment from a file can throw AVException, which is caught below. In that
        // case nothing is added and the list is not refreshed.
        comment = new Comment(f);

        // The comment is added locally first so it appears right away, then sync sends it using
        // the same callback as onCreate.
        feedbackThread.add(comment);
        adapter.notifyDataSetChanged();
        // getCount is one past the last index, so selecting and scrolling to it moves the list to
        // its end.
        listView.setSelection(listView.getAdapter().getCount());
        listView.smoothScrollToPosition(listView.getAdapter().getCount());
        feedbackThread.sync(syncCallback);
        inputEditText.setText("");
      } catch (AVException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Request code that onActivityResult matches against. The image picker must be launched with
   * this same value.
   */
  private static final int Image_ID = 657843;

  /**
   * Stored in each row view's tag so that recycled rows skip the findViewById calls.
   */
  public class CommentViewHolder {
    TextView contentText;
    TextView timeText;
    ImageView imageView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout and view ids come from the feedback SDK's Resources helpers, resolved against
    // this context.
    setContentView(Resources.layout.avoscloud_feedback_activity_conversation(this));
    setTitle("反馈");
    setActionText(R.string.save);
    feedbackAgent = new FeedbackAgent(this);
    adapter = new CommentAdapter(this);
    feedbackThread = feedbackAgent.getDefaultThread();
    listView = (ListView) findViewById(Resources.id.avoscloud_feedback_thread_list(this));
    // The adapter is attached only after feedbackThread is set, because getCount reads the thread.
    listView.setAdapter(adapter);

    sendButton = (Button) findViewById(Resources.id.avoscloud_feedback_send(this));
    inputEditText = (EditText) findViewById(Resources.id.avoscloud_feedback_input(this));
    syncCallback = new ThreadSyncCallback(this);

    sendButton.setOnClickListener(new SendClickListener(this));

    inputEditText.setOnFocusChangeListener(new InputFocusListener(this));

    inputEditText.addTextChangedListener(new InputTextWatcher(this));

    contactEditText = (EditText) findViewById(Resources.id.avoscloud_feedback_contact(this));

    // The contact field shows only when the agent enables it. The placeholder text "email or QQ
    // number" is cleared instead of being shown as a value. Afterwards the account's phone is set,
    // replacing whatever either branch wrote.
    if (feedbackAgent.isContactEnabled()) {
      contactEditText.setVisibility(View.VISIBLE);
      if ("邮箱或者qq号码".equals(feedbackThread.getContact())) {
        contactEditText.setText("");
      } else {
        contactEditText.setText(feedbackThread.getContact());
      }
      contactEditText.setText(AccountManager.getInstance().getAccount().phone);
      contactEditText.addTextChangedListener(new ContactTextWatcher(this));
    } else {
      contactEditText.setVisibility(View.GONE);
    }
    // Initial sync of the thread, using the same syncCallback as the image-comment path.
    feedbackThread.sync(syncCallback);
  }

  @Override
  public void onActionClick() {
  }

  public class CommentAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;

    public CommentAdapter(Context context) {
      this.context = context;
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return feedbackThread.getCommentsList().size();
    }

    @Override
    public Object getItem(int i) {
      return feedbackThread.getCommentsList().get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    /**
     * Comments of type USER get type 0 and all others get type 1. This matches getViewTypeCount of
     * 2, so recycled views are only reused for rows with the same layout.
     */
    @Override
    public int getItemViewType(int position) {
      Comment comment = (Comment) getItem(position);
      return comment.getCommentType().equals(Comment.CommentType.USER) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
      CommentViewHolder holder = null;
      if (convertView == null) {
        View v;
        if (getItemViewType(i) == 0) {
          v = inflater.inflate(Resources.layout.avoscloud_feedback_user_reply(ThreadActivity.this), null);
        } else {
          v = inflater.inflate(Resources.layout.avoscloud_feedback_dev_reply(ThreadActivity.this), null);
        }
        holder = new CommentViewHolder();
        holder.contentText = (TextView) v.findViewById(Resources.id.avoscloud_feedback_content(ThreadActivity.this));
        holder.timeText = (TextView) v.findViewById(Resources.id.avoscloud_feedback_timestamp(ThreadActivity.this));
        holder.imageView = (ImageView) v.findViewById(Resources.id.avoscloud_feedback_image(ThreadActivity.this));
        v.setTag(holder);
        convertView = v;
      } else {
        holder = (CommentViewHolder) convertView.getTag();
      }

      Comment comment = (Comment) getItem(i);
      // For attachment rows, the text is hidden and the cached thumbnail is shown with a click
      // listener. On a cache miss the listener is cleared, so a recycled view does not keep the
      // previous row's listener, and the data is fetched in the background.
      if (comment.getAttachment() != null && comment.getAttachment().getUrl() != null) {
        holder.contentText.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        AttachmentClickListener listener = new AttachmentClickListener(this, comment);
        String url = comment.getAttachment().getUrl();
        Bitmap bitmap = imageCache.getBitmap(url);
        if (bitmap != null) {
          holder.imageView.setImageBitmap(bitmap);
          holder.imageView.setOnClickListener(listener);
        } else {
          holder.imageView.setOnClickListener(null);
          comment.getAttachment().getDataInBackground(new AttachmentDataCallback(this, comment, holder, listener));
        }
      } else {
        // Text rows show the content and hide the image view.
        holder.contentText.setVisibility(View.VISIBLE);
        holder.contentText.setText(comment.getContent());
        holder.imageView.setVisibility(View.GONE);
      }

      return convertView;
    }
  }

}
