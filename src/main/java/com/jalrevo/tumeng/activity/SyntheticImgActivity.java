/*
 * Loads one poster template description from app assets or external storage and builds a scaled,
 * editable preview from it. The preview has a background, photo slots the user can refill through
 * SelectImgActivity, and text slots edited in one shared input bar. Saving draws the preview into
 * a JPEG, uploads it with the Qiniu UploadManager on a worker thread, and on a returned key sends
 * an image message to WeChat. initView must set side and path before findAllModeData and
 * createImgView run, because both build their stream paths from them. While a text slot is being
 * edited it sits at index 0 of mEditLayoutList, with its pre-edit text in mStringInputText and its
 * length cap in maxSize.
 */
package com.jalrevo.tumeng.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.BitmapTool;
import com.jalrevo.tumeng.common.CreateKey;
import com.jalrevo.tumeng.common.DensityUtil;
import com.jalrevo.tumeng.common.MD5;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.data.ImgInfo;
import com.jalrevo.tumeng.data.PullImgParser;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.TitleBar;
import com.jalrevo.tumeng.view.TouchViewLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SyntheticImgActivity extends BaseFragmentActivity {

	private String[] modeDirs = null;
	/**
	 * Parsed templates; findAllModeData appends the result of one parse, and createImgView reads
	 * it back by index.
	 */
	private ArrayList<ImgInfo> mImgInfoList = new ArrayList<ImgInfo>();

	private TouchViewLayout mAllLayout;
	private List<Rect> rects = new ArrayList<Rect>();
	/**
	 * One ImageView per photo piece, in piece order, so the piece index sent as "position" to
	 * SelectImgActivity also indexes this list in onActivityResult; cleared at every
	 * createImgView.
	 */
	private List<ImageView> mGestureImageViewList = new ArrayList<ImageView>();
	private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	private HorizontalScrollView mScrollView;
	private LinearLayout mImgListLayout;
	private TitleBar mTitleBar;
	/**
	 * Holds the text slot being edited at index 0; the tap handlers insert there and every close
	 * path clears the list.
	 */
	private List<LinearLayout> mEditLayoutList = new ArrayList<LinearLayout>();
	private ProgressDialog mProgressDialog;
	private UploadManager uploadManager;

	/**
	 * Template units per preview pixel; createImgView takes the larger of the width and height
	 * ratios so the whole template fits both screen dimensions.
	 */
	private float scale;

	private RelativeLayout mInput;
	private EditText mInputText;
	/**
	 * Slot text captured when editing starts, written back when editing is cancelled by a
	 * background tap or the back key.
	 */
	private String mStringInputText = "";
	/**
	 * Character cap of the slot being edited, taken from its piece's getMaxCount and checked in
	 * the input watcher's afterTextChanged.
	 */
	private int maxSize;
	private TextView mInputFinish;
	private View mblackBg;

	// 请求选择图片
	private final int SELECTIMGCODE = 10;
	/**
	 * Prefix that, joined with "/" and the key returned by the upload, forms the image URL sent to
	 * WeChat.
	 */
	private String domainUrl = "http://photos.example";

	/**
	 * The order matters: findViewsById fills the view fields that initView and setListeners then
	 * use.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syntheticimg_layout);

		findViewsById();
		initView();
		setListeners();
	}

	public void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mAllLayout = (TouchViewLayout) findViewById(R.id.syntheticimg_content);
		mInput = (RelativeLayout) findViewById(R.id.input_bar);
		mInputText = (EditText) findViewById(R.id.input_text);
		mInputFinish = (TextView) findViewById(R.id.input_button);
		mblackBg = findViewById(R.id.black_bg);
		mScrollView = (HorizontalScrollView) findViewById(R.id.syntheticimg_scrollView);
		mImgListLayout = (LinearLayout) findViewById(R.id.syntheticimg_imgList);
	}

	/**
	 * Reads the "side", "fileName" and "modeType" extras. Side 0 resolves path inside assets, any
	 * other value under Setting.MODE_SAVE. For example, modeType "jierimoban" with fileName "chun"
	 * and side 0 gives path "poster/jierimoban/chun".
	 */
	public void initView() {
		// First WeChat handle, registered under APP_ID; the share step creates a new one before
		// sending.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(APP_ID);

		mTitleBar.setTitleText("制作模板");

		mInput.setVisibility(View.GONE);
		mblackBg.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);

		side = getIntent().getIntExtra("side", 0);
		fileName = getIntent().getStringExtra("fileName");
		modeType = getIntent().getStringExtra("modeType");
		if (side == 0) {
			path = "poster/".concat(modeType).concat("/").concat(fileName);
		} else {
			path = Setting.MODE_SAVE.concat("/").concat(modeType).concat("/")
					.concat(fileName);
		}
		// Must follow the path assignment above, since the parser reads path + "/PuzzleInfo.xml".
		findAllModeData(modeType, fileName);

		createImgView(0);
	}

	// 获取图片输入流
	private int side = 0;

	/**
	 * The global side field picks the source: side 0 treats path as an asset name, any other value
	 * as a file path. An IOException is printed and null is returned, so callers wrap their use of
	 * the stream in catch blocks.
	 */
	public InputStream getInputStream(String path) {
		if (side == 0) { // assets中
			try {
				return getAssets().open(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else { // sdcard中
			try {
				return new FileInputStream(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 去掉透明度
	private String returnColorString(String colorbg) {
		// A 9-character value such as "#80FF0000" keeps the leading '#' and drops the next two
		// characters, giving "#FF0000" for Color.parseColor. Any other length is returned
		// unchanged.
		if (colorbg.length() == 9) { // 去掉配置文件中颜色的透明值
			return new StringBuilder(colorbg.substring(0, 1))
					.append(colorbg.substring(3, colorbg.length())).toString();
		} else {
			return colorbg;
		}
	}

	/**
	 * Rebuilds the whole preview for the template at position. The order of addView calls sets the
	 * drawing order: the background view is added first, then the photo slots, then the text slots
	 * on top.
	 */
	private void createImgView(int position) {
		mAllLayout.removeAllViews();
		final ImgInfo imgInfo = mImgInfoList.get(position);
		mGestureImageViewList.clear();
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAllLayout
				.getLayoutParams();
		// The available area is the display height minus 44dp, so a template is fitted into the
		// space left under that strip.
		int factW = Setting.DISPLAY_WIDTH;
		int factH = Setting.DISPLAY_HEIGHT
				- DensityUtil.dp2px(getApplicationContext(), 44);
		// Example: a 1080x1920 template on a 720-wide area that is 1192 high gives ratios 1.5 and
		// about 1.61. The larger one wins, so the preview is about 670x1192 and touches the top
		// and bottom edges.
		scale = (float) imgInfo.getWidth() / factW > (float) imgInfo
				.getHeight()
				/ factH ? (float) imgInfo.getWidth() / factW
				: (float) imgInfo.getHeight() / factH;
		final int mImgW = (int) (imgInfo.getWidth() / scale);
		final int mImgH = (int) (imgInfo.getHeight() / scale);
		param.width = mImgW;
		param.height = mImgH;
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		mAllLayout.setLayoutParams(param);
		mAllLayout.setBackgroundColor(Color.WHITE);

		// Background colour and image are painted into this bitmap, which becomes the first
		// child's background. mAllLayout's own background is also set to each of them in turn.
		Bitmap tempBitmap = Bitmap.createBitmap(mImgW, mImgH,
				Bitmap.Config.ARGB_4444);
		Canvas temptCanvas = new Canvas(tempBitmap);

		if (imgInfo.getBackgroundColor() != null) { // 背景色
			Paint paint = new Paint();
			paint.setColor(Color.parseColor(returnColorString(imgInfo
					.getBackgroundColor())));
			temptCanvas.drawRect(0, 0, mImgW, mImgH, paint);
			mAllLayout.setBackgroundColor(Color.parseColor(returnColorString(imgInfo
					.getBackgroundColor())));
		}

		if (imgInfo.getBackgroundImagePath() != null) { // 背景图片
			try {
				// The background image file name is relative to the template folder, and
				// BitmapTool.zoomImage receives the preview size.
				InputStream is = getInputStream(path.concat("/").concat(
						imgInfo.getBackgroundImagePath()));
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				bitmap = BitmapTool.zoomImage(bitmap, mImgW, mImgH);
				temptCanvas.drawBitmap(bitmap, 0, 0, null);
				Drawable drawable = new BitmapDrawable(bitmap);
				mAllLayout.setBackgroundDrawable(drawable);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// 设置背景和背景色
		View view = new View(this);
		// This view is added before any slot, so every slot layout draws above the composed
		// background.
		Drawable drawable = new BitmapDrawable(tempBitmap);
		view.setBackgroundDrawable(drawable);
		mAllLayout.addView(view);

		// Each frame rect is text like "{100,200,300,400}" in template units. The braces are
		// stripped, the string is split on commas, and each number is divided by scale; at scale 2
		// this gives x 50, y 100, w 150, h 200.
		for (int j = 0; j < imgInfo.getPhotoPuzzlePieces().size(); j++) {
			final int mPosition = j;
			String mRect = imgInfo.getPhotoPuzzlePieces().get(j).getFrameRect();
			mRect = mRect.replace("{", "");
			mRect = mRect.replace("}", "");
			String[] cicun = mRect.split(",");
			int x = (int) (Integer.parseInt(cicun[0]) / scale);
			int y = (int) (Integer.parseInt(cicun[1]) / scale);
			int w = (int) (Integer.parseInt(cicun[2]) / scale);
			int h = (int) (Integer.parseInt(cicun[3]) / scale);

			final LinearLayout layout = new LinearLayout(this);
			// Every photo piece gets its view, with or without a mask that loads.
			ImageView imageView = new ImageView(this);
			// The view is added before any mask loads, which keeps list indices equal to piece
			// indices even when no mask is drawn.
			mGestureImageViewList.add(imageView);
			if (imgInfo.getPhotoPuzzlePieces().get(j).getMaskPath() != null) {
				try {
					InputStream is = getInputStream(path
							.concat("/").concat(
									imgInfo.getPhotoPuzzlePieces().get(j)
											.getMaskPath()));
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					bitmap = BitmapTool.zoomImage(bitmap, w, h);
					imageView.setImageBitmap(bitmap);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			layout.addView(imageView);
			mAllLayout.addView(layout);
			// addView gave the child default params from mAllLayout, so this cast holds only if
			// TouchViewLayout hands out AbsoluteLayout.LayoutParams, which carry the x and y used
			// here.
			android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) layout
					.getLayoutParams();
			params.width = w;
			params.height = h;
			params.x = x;
			params.y = y;
			layout.setLayoutParams(params);

			LinearLayout.LayoutParams paramPhoto = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			paramPhoto.width = LinearLayout.LayoutParams.MATCH_PARENT;
			paramPhoto.height = LinearLayout.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(paramPhoto);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// Only replaceable pieces get a listener. It sends the piece index j as "position",
			// and onActivityResult reads that key back to find the ImageView to fill.
			if (imgInfo.getPhotoPuzzlePieces().get(mPosition).isCanReplace()) {
				imageView.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						Intent intent = new Intent(SyntheticImgActivity.this,
								SelectImgActivity.class);
						intent.putExtra("position", mPosition);
						startActivityForResult(intent, SELECTIMGCODE);
					}
				});
			}
		}

		// Text pieces share the rect parsing above, but only x, y and w are applied; the slot's
		// height follows its text.
		for (int j = 0; j < imgInfo.getTextPuzzlePieces().size(); j++) {
			final int mPosition = j;
			String mRect = imgInfo.getTextPuzzlePieces().get(j).getFrameRect();
			mRect = mRect.replace("{", "");
			mRect = mRect.replace("}", "");
			String[] cicun = mRect.split(",");
			int x = (int) (Integer.parseInt(cicun[0]) / scale);
			int y = (int) (Integer.parseInt(cicun[1]) / scale);
			int w = (int) (Integer.parseInt(cicun[2]) / scale);
			int h = (int) (Integer.parseInt(cicun[3]) / scale);

			// 边框
			final LinearLayout layout = new LinearLayout(this);
			final TextView textView = new TextView(this);
			textView.setBackgroundColor(Color.TRANSPARENT);
			layout.addView(textView);
			layout.setPadding(0, 0, 0, 0);
			mAllLayout.addView(layout);
			android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) layout
					.getLayoutParams();
			params.width = w;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.x = x;
			params.y = y;
			layout.setLayoutParams(params);
			layout.setClickable(true);

			LinearLayout.LayoutParams paramText = (LinearLayout.LayoutParams) textView
					.getLayoutParams();
			paramText.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			paramText.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			textView.setLayoutParams(paramText);

			// 字体模式
			AssetManager mgr = getAssets();// 得到AssetManager
			// The template's font name maps to "fonts/<name>.ttf" inside assets; without a name
			// the TextView keeps the default typeface.
			if (imgInfo.getTextPuzzlePieces().get(j).getFont() != null) {
				Typeface tf = Typeface.createFromAsset(mgr,
						"fonts/"
								+ imgInfo.getTextPuzzlePieces().get(j)
										.getFont() + ".ttf");
				// 根据路径得到Typeface
				textView.setTypeface(tf);
			}

			textView.setTextColor(Color.parseColor((returnColorString(imgInfo
					.getTextPuzzlePieces().get(j).getColor()))));
			// The template font size is divided by scale to get preview pixels, converted with
			// DensityUtil.px2dp, reduced by 1, and passed to setTextSize, which reads the value as
			// sp.
			textView.setTextSize(DensityUtil.px2dp(getApplicationContext(),
					imgInfo.getTextPuzzlePieces().get(j).getMinimumFontSize()
							/ scale) - 1);
			String date = "";
			// A non-empty format is used as a SimpleDateFormat pattern on the current time. That
			// date only appears when the piece's text is the "{@}" placeholder, and without a
			// format the placeholder shows as empty text.
			if (imgInfo.getTextPuzzlePieces().get(j).getFormat() != null
					&& !"".equals(imgInfo.getTextPuzzlePieces().get(j)
							.getFormat())) { // 时间
				SimpleDateFormat sdf = new SimpleDateFormat(imgInfo
						.getTextPuzzlePieces().get(j).getFormat());
				date = sdf.format(System.currentTimeMillis());
			}
			if ("{@}".equals(imgInfo.getTextPuzzlePieces().get(j).getText())) {
				textView.setText(date);
			} else {
				textView.setText(imgInfo.getTextPuzzlePieces().get(j).getText());
			}
			textView.setPadding(0, 0, 0, 0); // 内边距
			textView.setGravity(Gravity.CENTER); // 文本居中
			// Align 0, 1 and 2 mean left, centre and right for both the wrapper and the text; any
			// other value leaves the CENTER gravity set just above.
			if (imgInfo.getTextPuzzlePieces().get(j).getAlign() == 0) { // 对齐方式
				layout.setGravity(Gravity.LEFT);
				textView.setGravity(Gravity.LEFT);
			} else if (imgInfo.getTextPuzzlePieces().get(j).getAlign() == 1) {
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
			} else if (imgInfo.getTextPuzzlePieces().get(j).getAlign() == 2) {
				layout.setGravity(Gravity.RIGHT);
				textView.setGravity(Gravity.RIGHT);
			}

			// For editable pieces the watcher keeps the wrapper clickable only while the text is
			// empty. A slot with no text can still be tapped through its wrapper, and once it has
			// text the TextView takes the tap instead.
			if (imgInfo.getTextPuzzlePieces().get(j).isEditable()) {
				textView.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (s.length() == 0) {
							layout.setClickable(true);
						} else {
							layout.setClickable(false);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				// Starts editing this slot: it stores the slot's cap in maxSize, tints the slot,
				// shows the input bar over the dimmed background, and copies the text in with the
				// cursor at its end. It also saves the old text for cancelling and asks for the
				// soft keyboard.
				layout.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						maxSize = imgInfo.getTextPuzzlePieces().get(mPosition)
								.getMaxCount();
						// Inserting at 0 makes this slot the one the input watcher writes into,
						// because every reader takes get(0).
						mEditLayoutList.add(0, layout);
						layout.setBackgroundColor(Color.parseColor("#5067555C")); // 半透明
						mInput.setVisibility(View.VISIBLE);
						mblackBg.setVisibility(View.VISIBLE);
						mInputText.requestFocus();
						mInputText.setText(textView.getText());

						CharSequence text = mInputText.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
						mStringInputText = (textView.getText()).toString();
						InputMethodManager imm = (InputMethodManager) mInputText
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						imm.showSoftInput(mInputText, 0);
					}
				});

				// setOnClickListener above turns clickability on, so this line must come after it.
				// As in the text watcher, the layout takes the taps while the text is empty; from
				// here its clickability changes only through that watcher.
				layout.setClickable(textView.getText().length() == 0);
				// The same editing steps as the wrapper's listener, for taps that land on the
				// TextView once it holds text.
				textView.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						maxSize = imgInfo.getTextPuzzlePieces().get(mPosition)
								.getMaxCount();
						mEditLayoutList.add(0, layout);
						layout.setBackgroundColor(Color.parseColor("#5067555C")); // 半透明
						mInput.setVisibility(View.VISIBLE);
						mblackBg.setVisibility(View.VISIBLE);
						mInputText.requestFocus();
						mInputText.setText(textView.getText());

						CharSequence text = mInputText.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
						mStringInputText = (textView.getText()).toString();
						InputMethodManager imm = (InputMethodManager) mInputText
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						imm.showSoftInput(mInputText, 0);
					}
				});

			}

		}

	}

	// 设置监听
	public void setListeners() {
		mTitleBar.setOnBackClickListener(R.drawable.back,
				new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						finish();
					}
				});
		// Draws the current preview into a bitmap and saves it as "<current millis>love.jpg"; the
		// save method then uploads and shares it.
		mTitleBar.setOnRightClickListener("保存/分享",
				new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						Bitmap bitmap = getBitmapByView(mAllLayout);
						BaiSe_SaveBitmap(bitmap, System.currentTimeMillis()
								+ "love.jpg");
					}
				});

		// Mirrors each change in the input box into the TextView of the slot at index 0, so the
		// preview updates while typing.
		mInputText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The new text is kept so afterTextChanged can compare its length against maxSize.
				temp = s;
				if (mEditLayoutList.size() > 0) {
					LinearLayout layout = mEditLayoutList.get(0);
					TextView text = (TextView) layout.getChildAt(0);
					text.setText(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = mInputText.getSelectionStart();
				selectionEnd = mInputText.getSelectionEnd();
				System.out.println("start=" + selectionStart + ",end="
						+ selectionEnd);
				// Over the limit, the character before the cursor is dropped (the text past the limit
				// when the cursor is at the start or unset) and the cursor moved to the end; setText
				// runs this watcher again with the shorter text.
				if (temp.length() > maxSize) {
					// Example: with maxSize 5, typing "f" at the end of "abcde" leaves the cursor
					// at 6, so delete(5, 6) brings the text back to "abcde".
					if (selectionStart > 0) {
						s.delete(selectionStart - 1, selectionEnd);
					} else {
						s.delete(maxSize, s.length());
					}
					mInputText.setText(s);
					mInputText.setSelection(s.length());
				}
			}
		});

		mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		// Tapping the dimmed background cancels the edit. It writes the saved pre-edit text back,
		// removes the tint, hides the bar and the dim layer, and drops focus and the keyboard.
		mblackBg.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mEditLayoutList.size() > 0) {
					LinearLayout layout = mEditLayoutList.get(0);
					layout.setBackgroundColor(Color.parseColor("#00000000")); // 全透明
					TextView text = (TextView) layout.getChildAt(0);
					text.setText(mStringInputText);
				}
				mEditLayoutList.clear();
				mInput.setVisibility(View.GONE);
				mblackBg.setVisibility(View.GONE);
				mInputText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
			}
		});

		// Finishing keeps what was typed, because the watcher has already copied it into the slot;
		// only the tint, the bar and the keyboard are cleared.
		mInputFinish.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (mEditLayoutList.size() > 0) {
					LinearLayout layout = mEditLayoutList.get(0);
					layout.setBackgroundColor(Color.parseColor("#00000000")); // 全透明
				}
				mEditLayoutList.clear();
				mInput.setVisibility(View.GONE);
				mblackBg.setVisibility(View.GONE);
				mInputText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Replaced in initView by the "fileName" extra.
	 */
	private String fileName = "chun";

	// 获取所有模板数据
	public void findAllModeData(String modeType, String fileName) {
		// The stream comes from the path field, not from the parameters, so path must already be
		// set. If opening or parsing fails, the trace is printed and nothing is added to
		// mImgInfoList.
		try {
			InputStream is = getInputStream(path.concat("/PuzzleInfo.xml"));
			PullImgParser parser = new PullImgParser();
			try {
				ImgInfo imgInfo = parser.parse(is);
				is.close();
				mImgInfoList.add(imgInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 得到截图
	public Bitmap getBitmapByView(View v) {
		// The view must already be laid out, because Bitmap.createBitmap throws when the width or
		// height is 0.
		int w = v.getWidth();
		int h = v.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		// 想要生成图像的话,你必须使用canvas对象,并为它配置一张bitmap
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);

		return bitmap;
	}

	// 保存至SD卡 --> 分享到微信
	public void BaiSe_SaveBitmap(Bitmap bitmap, String name) {
		String fileName;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Setting.PICTURE_SAVE);
			if (!dir.exists()) {
				dir.mkdir();// 创建文件夹
			}
			fileName = Setting.PICTURE_SAVE + "/" + name;
			File file = new File(fileName);
			try {
				FileOutputStream out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					out.flush();
					out.close();

				}
				// 计算时间
				long expire = System.currentTimeMillis() / 1000 + 3600;
				final String upKey = CreateKey.createUpKey("YOUR_BUCKET_NAME", expire);
				// Blocks another save while this one runs; only the upload's failure branch turns
				// the button back on.
				mTitleBar.setRightBtnClickable(false);

				String key = String.valueOf(System.currentTimeMillis());
				// The object key is the current milliseconds followed by genKey's digest, so two
				// saves in the same millisecond still get different keys unless their random
				// numbers also match.
				String expectKey = key + genKey();
				final File f = new File(file.getAbsolutePath());
				if (f.exists()) {
					Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setTitle(R.string.app_name);
					mProgressDialog.setMessage("上传服务器中....");
					mProgressDialog.show();

					uploadManager = new UploadManager();
					final String key1 = expectKey; // 文件名字
					new Thread(new Runnable() {
						@Override
						public void run() {
							uploadManager.put(f, key1, upKey,
									new UpCompletionHandler() {
										@Override
										public void complete(String k,
												ResponseInfo rinfo,
												JSONObject response) {
											// The dialog is dismissed first, whether the upload
											// succeeded or failed.
											mProgressDialog.dismiss();
											// An upload counts as successful only when the
											// response JSON has a "key"; that key, not the
											// requested one, builds the shared URL.
											if (response != null
													&& response.has("key")) {
												try {
													String webUrl = domainUrl
															+ "/"
															+ response.getString("key");
													Toast.makeText(
															SyntheticImgActivity.this,
															"上传成功,分享给微信好友吧",
															Toast.LENGTH_SHORT)
															.show();

													//通过微信分享给好友
													api = WXAPIFactory.createWXAPI(SyntheticImgActivity.this,
															APP_ID);

													WXImageObject imgObj = new WXImageObject();
													imgObj.imageUrl = webUrl;
													WXMediaMessage msg = new WXMediaMessage();
													msg.mediaObject = imgObj;

													// The saved file is decoded downsampled, scaled to
													// 58x120 for the thumbnail, and the larger bitmap is
													// recycled; bmpToByteArray then recycles the
													// thumbnail too.
													Bitmap bmp = decodeSmallPic(f
															.getAbsolutePath()); // 拿到bitmap 的值
													Bitmap thumbBmp = Bitmap
															.createScaledBitmap(
																	bmp, 58,
																	120, true); // 缩放bitmap
													bmp.recycle();
													msg.thumbData = bmpToByteArray(
															thumbBmp, true);

													SendMessageToWX.Req req = new SendMessageToWX.Req();
													req.transaction = buildTransaction("img");
													req.message = msg;
													// 分享图片给微信好友
													req.scene = 0;
													api.sendReq(req);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												mTitleBar
														.setRightBtnClickable(true);
												Toast.makeText(
														SyntheticImgActivity.this,
														"上传失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}, new UploadOptions(null, null, true,
											new UpProgressHandler() {
												@Override
												public void progress(String key,
														double percent) {
													// percent is a fraction, so 0.4567 becomes 45.67 and
													// is shown as "45.7" with one decimal.
													double value2 = percent * 100;
													DecimalFormat df = new DecimalFormat(
															"0.0");
													String db = df
															.format(value2); // 返回的是String类型
													if (mProgressDialog != null) {
														mProgressDialog
																.setMessage("已上传"
																		+ db + "%");
													}
												}
											}, null));

						}
					}).start();

				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles only SELECTIMGCODE results that carry a non-empty "path". The bitmap goes to the
	 * ImageView whose index arrives as "position", default 0, and a toast reports when no bitmap
	 * could be loaded.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECTIMGCODE) { // 选择图片
			if (data != null && data.getStringExtra("path") != null
					&& data.getStringExtra("path").length() > 0) { // 有图片信息
				Bitmap bm = BitmapTool.getBitmap(data.getStringExtra("path"));
				if (bm != null) {
					mGestureImageViewList.get(
							data.getIntExtra("position", 0)).setImageBitmap(bm);
				} else {
					Toast.makeText(getApplicationContext(), "图片不存在了",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (mInput.getVisibility() == View.VISIBLE) {
			if (mEditLayoutList.size() > 0) {
				LinearLayout layout = mEditLayoutList.get(0);
				layout.setBackgroundColor(Color.parseColor("#00000000"));
				TextView text = (TextView) layout.getChildAt(0);
				text.setText(mStringInputText);
			}
			mEditLayoutList.clear();
			mInput.setVisibility(View.GONE);
			mblackBg.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * Returns MD5.getMessageDigest of the decimal text of a random number from 0 to 9999, for
	 * example the bytes of "42".
	 */
	private String genKey() {
		return MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000))
				.getBytes());
	}

	/**
	 * Writes the bitmap as PNG, where the quality argument of 100 has no effect because PNG is
	 * lossless. The bitmap is recycled only after compress has read it, when needRecycle is true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Prefixes the current milliseconds with the type, so "img" at 1234 ms gives "img1234"; a null
	 * type gives just the milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * The first decode reads only the image bounds, and the second decodes pixels with
	 * inSampleSize set to the longer side divided by 300. A 1080x1920 file gives 6, which the
	 * decoder rounds down to 4, so the result is 270x480; sides under 300 decode at full size.
	 */
	private Bitmap decodeSmallPic(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false; // 是否只是解析边界
		options.inSampleSize = 1;
		if (options.outWidth > options.outHeight) {
			if (options.outWidth >= 300) {
				options.inSampleSize = (int) Math.floor(options.outWidth / 300);
			}
		} else {
			if (options.outHeight >= 300) {
				options.inSampleSize = (int) Math.floor(options.outHeight / 300);
			}
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * WeChat handle, created in initView and created again just before sharing.
	 */
	private IWXAPI api;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Replaced in initView by the "modeType" extra.
	 */
	private String modeType = "jierimoban";
	/**
	 * Template folder set in initView; image, mask and XML names from the template are appended to
	 * it after "/".
	 */
	private String path = "";

}
