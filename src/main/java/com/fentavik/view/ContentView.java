/*
 * Carries the settings for one screen's content: whether a back button shows, a title as text or
 * string resource id, a content layout id, two right-side images each as a Drawable or resource
 * id, right-side text as text or resource id, whether to finish after the right button fires, and
 * the id of a view that gets a touch listener. Values are gathered on the nested
 * ContentViewBuilder, whose build() hands itself to the private constructor. The built object's
 * setters can still change any field afterwards. Every field starts as false, 0 or null until set.
 */
package com.fentavik.view;

import android.graphics.drawable.Drawable;

/**
 * 绘制内容view构造器
 */
public class ContentView {
	/**
	 * These initial values never survive construction, because the constructor overwrites every
	 * field from the builder.
	 */
	private boolean hasBackBtn = false;
	private int titleResId = 0;
	private CharSequence title = null;
	private int layout = 0;
	private Drawable drawable = null;
	private int drawableRes = 0;
	private Drawable drawable2 = null;
	private int drawableRes2 = 0;
	private CharSequence rightText = null;
	private int rightTextResId = 0;
	/**
	 * 是否在触发右侧按钮后finish
	 */
	private boolean isFinish = false;
	/**
	 * 要加触摸监听的View的id
	 */
	private int touchViewId = 0;

	/**
	 * Copies all twelve builder fields one by one; a new field must be added to the builder, to
	 * this copy and to a getter, or built objects keep its default. Drawable references are shared
	 * with the builder, not duplicated.
	 */
	private ContentView(ContentViewBuilder builder) {
		hasBackBtn = builder.hasBackBtn;
		titleResId = builder.titleResId;
		title = builder.title;
		layout = builder.layout;
		drawable = builder.drawable;
		drawableRes = builder.drawableRes;
		drawable2 = builder.drawable2;
		drawableRes2 = builder.drawableRes2;
		rightText = builder.rightText;
		rightTextResId = builder.rightTextResId;
		isFinish = builder.isFinish;
		touchViewId = builder.touchViewId;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public Drawable getDrawable2() {
		return drawable2;
	}

	public int getDrawableRes() {
		return drawableRes;
	}

	public int getDrawableRes2() {
		return drawableRes2;
	}

	public int getLayout() {
		return layout;
	}

	public CharSequence getRightText() {
		return rightText;
	}

	public int getRightTextResId() {
		return rightTextResId;
	}

	public CharSequence getTitle() {
		return title;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public int getTouchViewId() {
		return touchViewId;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public boolean isHasBackBtn() {
		return hasBackBtn;
	}

	/**
	 * Setters change only this built object; the builder that made it is untouched.
	 */
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setDrawable2(Drawable drawable2) {
		this.drawable2 = drawable2;
	}

	public void setDrawableRes(int drawableRes) {
		this.drawableRes = drawableRes;
	}

	public void setDrawableRes2(int drawableRes2) {
		this.drawableRes2 = drawableRes2;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public void setHasBackBtn(boolean hasBackBtn) {
		this.hasBackBtn = hasBackBtn;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public void setRightText(CharSequence rightText) {
		this.rightText = rightText;
	}

	public void setRightTextResId(int rightTextResId) {
		this.rightTextResId = rightTextResId;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	public void setTouchViewId(int touchViewId) {
		this.touchViewId = touchViewId;
	}

	/**
	 * Each setter stores one value and returns the same builder for chaining. Calling a setter
	 * twice keeps the last value, and values never set stay false, 0 or null.
	 */
	public static class ContentViewBuilder {
		private boolean hasBackBtn = false;
		private int titleResId = 0;
		private CharSequence title = null;
		private int layout = 0;
		private Drawable drawable = null;
		private int drawableRes = 0;
		private Drawable drawable2 = null;
		private int drawableRes2 = 0;
		private CharSequence rightText = null;
		private int rightTextResId = 0;
		/**
		 * 是否在触发右侧按钮后finish
		 */
		private boolean isFinish = false;
		/**
		 * 要加触摸监听的View的id
		 */
		private int touchViewId = 0;

		/**
		 * Each call makes a new ContentView from the builder's current values, so one builder can
		 * produce several objects, and later builder changes do not reach objects already built.
		 */
		public ContentView build() {
			return new ContentView(this);
		}

		/**
		 * 设置右边文字资源文件的id号
		 */
		public ContentViewBuilder setRightTextResId(int rightTextResId) {
			this.rightTextResId = rightTextResId;
			return this;
		}

		/**
		 * 是否显示返回按钮
		 */
		public ContentViewBuilder hasBackBtn(boolean hasBackBtn) {
			this.hasBackBtn = hasBackBtn;
			return this;
		}

		/**
		 * 是否在触发右侧按钮后finish
		 */
		public ContentViewBuilder isFinish(boolean isFinish) {
			this.isFinish = isFinish;
			return this;
		}

		/**
		 * 设置右边第一个按钮的图片资源drawable
		 */
		public ContentViewBuilder setFirstDrawable(Drawable value) {
			drawable = value;
			return this;
		}

		/**
		 * 设置右边第一个按钮的图片资源id号
		 */
		public ContentViewBuilder setFirstDrawableId(int value) {
			drawableRes = value;
			return this;
		}

		/**
		 * 设置右边文字或文字按钮内容
		 */
		public ContentViewBuilder setRightText(CharSequence value) {
			rightText = value;
			return this;
		}

		/**
		 * 设置右边第2个按钮的图片资源drawable
		 */
		public ContentViewBuilder setSecondDrawable(Drawable value) {
			drawable2 = value;
			return this;
		}

		/**
		 * 设置右边第2个按钮的图片资源id号
		 */
		public ContentViewBuilder setSecondDrawableId(int value) {
			drawableRes2 = value;
			return this;
		}

		/**
		 * 设置标题内容
		 */
		public ContentViewBuilder setTitle(CharSequence value) {
			title = value;
			return this;
		}

		/**
		 * 设置标题资源文件的id
		 */
		public ContentViewBuilder setTitleId(int titleResId) {
			// Only the resource id is stored here; setTitle keeps a separate text value, and both
			// can be set at once.
			this.titleResId = titleResId;
			return this;
		}

		/**
		 * 設置要加触摸监听的View的id
		 */
		public ContentViewBuilder setTouchViewId(int value) {
			touchViewId = value;
			return this;
		}

		/**
		 * 设置内容的layout
		 */
		public ContentViewBuilder setlayout(int layout) {
			this.layout = layout;
			return this;
		}
	}

}
