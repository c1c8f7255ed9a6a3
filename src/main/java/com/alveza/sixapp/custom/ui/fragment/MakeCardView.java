/*
 * Builds one card page from a layout, fills it from a CardBean and turns it into a picture to
 * share. The host must be an Activity: the constructor reads its intent, and both the exit event
 * and the share dialog cast the context to it. setDate must run before requestShare, because
 * requestShare reads the card that setDate stores. setDate also loads the full-size picture
 * through Fresco and shows it on the UI thread. requestShare makes the card on a background task,
 * then on the UI thread either shows a failure toast or captures the whole view for the share
 * dialog. While attached, the view listens on the default EventBus.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.controller.event.MakeCardExitEvent;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CardStore;
import com.alveza.sixapp.entity.CardListBean.CardBean;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.ui.dialog.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.Callable;

/**
 * One card page of MakeCardNewActivity: the card picture, its default blessing and the customer's
 * name (the screen's "title" extra). requestShare makes the card through the card store, as
 * MakeCardFragment does, and offers the picture of the made card in the share dialog.
 */
public class MakeCardView extends RelativeLayout {
    /**
     * Name field, prefilled from the "title" extra and read back, trimmed, by requestShare.
     */
    EditText nameEdit;
    ImageView cardPicView;
    EditText blessingEdit;
    /**
     * Card last passed to setDate; requestShare dereferences it, so it must be set first.
     */
    CardBean card;

    public MakeCardView(Context context) {
        super(context);
        // Inflating with this as root puts the layout's views under this RelativeLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_make_card_layout, this);
        nameEdit = (EditText) findViewById(R.id.make_card_edit_to_name_editText);
        cardPicView = (ImageView) findViewById(R.id.make_card_edit_pic);
        blessingEdit = (EditText) findViewById(R.id.make_card_edit_blessings_editText);
        // The cast only works when the view is built with an Activity context; any other Context
        // throws ClassCastException here.
        nameEdit.setText(((Activity) context).getIntent().getStringExtra("title"));
    }

    public void setCardSize(int width, int height) {
        // Sizes only the picture, not the edit fields.
        ViewUtils.setSize(cardPicView, width, height);
    }

    public void setDate(CardBean card) {
        this.card = card;
        // Shows the card's default blessing; requestShare later writes the edited text back into
        // this same field of the card.
        blessingEdit.setText(card.getDefaultBlessing());
        // Decoded on the pipeline's thread, shown on the UI thread, as in MakeCardFragment.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(card.getImageUrl())).build(), getContext())
                .subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                        if (imageReference != null) {
                            try {
                                // Copies the decoded bitmap, because the finally block below
                                // closes the pipeline reference that owns the original.
                                final Bitmap bitmap = Bitmap.createBitmap(((CloseableBitmap) imageReference.get()).getUnderlyingBitmap());
                                // The subscriber runs on the caller-thread executor, that is, on
                                // whichever thread delivers the result, so setting the image is
                                // posted to the UI thread.
                                TaskExecutor.runTaskOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cardPicView.setImageBitmap(bitmap);
                                    }
                                });
                            } finally {
                                // The data source and the image reference are both closed after
                                // every non-null result, whether or not the copy succeeded.
                                dataSource.close();
                                CloseableReference.closeSafely(imageReference);
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only views on screen receive
        // MakeCardExitEvent; a detached view left registered would still finish the Activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /** Back on MakeCardNewActivity posts this event; the screen closes, as MakeCardFragment closes it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeCardExitEvent(MakeCardExitEvent event) {
        ((Activity) getContext()).finish();
    }

    public void requestShare() {
        // Both texts are trimmed, and empty fields go out as empty strings rather than being
        // rejected.
        final String blessing = blessingEdit.getText().toString().trim();
        final String name = nameEdit.getText().toString().trim();
        // Stores the edited blessing in the card before the request, so the card object keeps the
        // text even if making the card fails.
        card.setDefaultBlessing(blessing);
        Task.callInBackground(new Callable<RecordCardBean>() {
            @Override
            public RecordCardBean call() throws Exception {
                // Runs off the UI thread; the card's own id and holiday id say which card is made,
                // and the blessing and name are the values captured above, not read again from the
                // fields.
                return ServiceManager.get(CardStore.class).makeCard(blessing, null, name, card.getId(), card.getHolidayId(), 0);
            }
        }).continueWith(new Continuation<RecordCardBean, Object>() {
            @Override
            public Object then(Task<RecordCardBean> task) throws Exception {
                // A thrown exception and a null result both count as failure; the toast asks the
                // user to tap share again.
                if (task.isFaulted() || task.getResult() == null) {
                    ToastUtils.toastMessage(getContext(), "生成贺卡失败，\n请再次点击\"分享\"");
                } else {
                    // The picture is captured when the request finishes, so it shows the view as
                    // it looks then, including any text typed after the request started.
                    new ShareDialog.Builder().setPlatforms(SharePlatForm.getShareMultiPlatforms())
                            .setShareType(ShareProxy.ShareType.IMAGE).setBitmap(captureCardBitmap())
                            .setFrom("app-customer-tips-birth").build((Activity) getContext()).show();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private Bitmap captureCardBitmap() {
        // Enabling the cache makes getDrawingCache render the view; disabling it below discards
        // that cache again.
        setDrawingCacheEnabled(true);
        Bitmap cardBitmap = getDrawingCache();
        if (cardBitmap != null) {
            // The bitmap is copied because disabling the cache destroys the cached one; if the
            // view could not be drawn, for example at zero size, null is what reaches the dialog.
            cardBitmap = Bitmap.createBitmap(cardBitmap);
        }
        setDrawingCacheEnabled(false);
        return cardBitmap;
    }
}
