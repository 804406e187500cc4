/*
 * On construction, an empty frame holding the html_print layout is added to the activity's
 * content, and subclasses fill printView. handleClose detaches it again. Every cut and formatting
 * command is an empty array, so DraftPrint output holds only text encoded as UTF-8 plus any raw
 * bytes the print adds.
 */
package si.quasara.android.commons.printer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import si.quasara.android.commons.R;

/**
 * A display printer is a special kind of printer, since it doesn't have any format commands.
 * It shows the print data in a view added to the activity.
 */
public abstract class DisplayPrinter extends DraftPrinter {
	
	/**
	 * DraftPrint encodes text with getBytes using this name, because isEncodingSet returns true
	 * and the name is not "latin".
	 */
	private static final String ENCODING = "UTF-8"; 
	
	protected Context context;
	
	protected Activity activity;
	
	protected FragmentManager fragmentManager;
	
	protected ViewGroup printView;

	/**
	 * The context must be an Activity, since the cast fails otherwise. The print view is added to
	 * the screen at once.
	 */
	public DisplayPrinter(Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.activity = (Activity) context;
		this.fragmentManager = fragmentManager;
		inflatePrintView();
	}
	
	/**
	 * provideViewWidth runs inside the constructor, so an override executes before the subclass's
	 * own fields are assigned.
	 */
	protected void inflatePrintView() {
		int provideViewWidth = provideViewWidth();
		int width = provideViewWidth;
		int height = FrameLayout.LayoutParams.FILL_PARENT;
		int gravity = Gravity.CENTER_HORIZONTAL;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height, gravity);
		printView = buildEmptyFrameLayout();
		
		activity.addContentView(printView, layoutParams);
	}
	
	/**
	 * Inflating with a null root means layout attributes on the root of html_print are not
	 * applied; the frame gets its size from the parameters built in inflatePrintView.
	 */
	private ViewGroup buildEmptyFrameLayout() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		FrameLayout frameLayout = new FrameLayout(activity);
		frameLayout.addView(layoutInflater.inflate(R.layout.html_print, null));	
		return frameLayout;
	}

	protected void handleClose() {
		ViewGroup parent = (ViewGroup) printView.getParent();
		parent.removeView(printView);
	}

	/**
	 * Returning true makes DraftPrint keep these characters instead of stripping them with
	 * StringUtils.removeCarons.
	 */
	@Override
	public boolean canPrintCarons() {
		return true;
	}

	@Override
	public byte[] getCutCommand() {
		return new byte[0]; 
	}

	@Override
	public byte[] getCutFullCommand() {
        return new byte[0]; 
	}

	@Override
	public byte[] getCutPartialCommand() {
		return new byte[0]; 
	}

	@Override
	public String getEncoding() {
		return ENCODING;
	}

	/**
	 * DraftPrint wraps every text it adds to this many characters per line.
	 */
	@Override
	public int getWidthInCharacters() {
		return 44;
	}

	@Override
	public boolean hasCutter() {
		return false;
	}

	/**
	 * With false, DraftPrint.getData does not start each print with setBoldWeight.
	 */
	@Override
	public boolean isEmphasizeAll() {
		return false;
	}

	@Override
	public boolean isEncodingSet() {
		return true;
	}

	@Override
	public byte[] setBoldWeight() {
		return new byte[0]; 
	}

	@Override
	public byte[] setCenterAlignment() {
		return new byte[0]; 
	}

	@Override
	public byte[] setDoubleHeight() {
		return new byte[0]; 
	}

	@Override
	public byte[] setDoubleHeightBold() {
		return new byte[0]; 
	}

	@Override
	public byte[] setDoubleSize() {
		return new byte[0]; 
	}

	@Override
	public byte[] setDoubleSizeBold() {
		return new byte[0]; 
	}

	@Override
	public byte[] setDoubleWidth() {
		return new byte[0]; 
	}

	@Override
	public byte[] setLeftAlignment() {
		return new byte[0]; 
	}

	@Override
	public byte[] setRightAlignment() {
		return new byte[0]; 
	}

	@Override
	public byte[] setSingleSizeAndNormalWeight() {
		return new byte[0]; 
	}
	
	protected int provideViewWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

}
