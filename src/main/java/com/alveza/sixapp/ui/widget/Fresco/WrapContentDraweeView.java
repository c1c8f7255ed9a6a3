/*
 * Sizes the view to the proportions of the image it loads. Each URI set through setImageURI gets a
 * controller that carries one shared listener. That listener passes the dimensions of every
 * intermediate and final image to updateAspectRatio. The aspect ratio can therefore change twice
 * per load: once for a progressive preview and again for the final image.
 */
package com.alveza.sixapp.ui.widget.Fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A SimpleDraweeView that updates its aspect ratio to match the dimension of the
 * underlying image, thus wrapping its content.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

 /**
  * One listener instance is shared by every controller this view builds, so each load reports back
  * to this view.
  */
 private final ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
  @Override
  public void onFinalImageSet(String id, @Nullable final ImageInfo info, @Nullable Animatable anim) {
   updateAspectRatio(info);
  }

  @Override
  public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
   updateAspectRatio(imageInfo);
  }
 };

 public WrapContentDraweeView(Context context) {
  super(context);
 }

 public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
  super(context, hierarchy);
 }

 public WrapContentDraweeView(Context context, AttributeSet attrs) {
  super(context, attrs);
 }

 public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }

 public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
  super(context, attrs, defStyleAttr, defStyleRes);
 }

 /**
  * Divides width by height as floats, so 1200 by 800 gives 1.5. A zero height gives Infinity or
  * NaN instead of throwing. A null info leaves the current ratio unchanged.
  */
 void updateAspectRatio(@Nullable ImageInfo info) {
  if (info == null) {
   return;
  }
  int width = info.getWidth();
  int height = info.getHeight();
  setAspectRatio((float) width / height);
 }

    /**
     * 设置图片
     *
     * @param uri           地址
     */
 @Override
 public void setImageURI(Uri uri, Object callerContext) {
  // The cast assumes the builder comes from Fresco's pipeline backend. Passing the current
  // controller as the old one lets the builder reuse it.
  DraweeController controller = ((PipelineDraweeControllerBuilder) getControllerBuilder())
   .setControllerListener(controllerListener)
   .setCallerContext(callerContext)
   .setUri(uri)
   .setOldController(getController())
   .build();
  setController(controller);
 }
}
