package welrenex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.Executor;

/**
 * A popup window that shows a content view, such as SelectionDialog's list. show shows it through
 * the given executor; setWidth, setHeight, setX and setY place its window, hide and dismiss take it
 * away.
 */
public class PopupDialog extends Dialog {

	/** The popup's look: DEFAULT is a plain window without a title. */
	public enum Style {
		DEFAULT(android.R.style.Theme_Black_NoTitleBar);

		final int theme;

		Style(int theme) {
			this.theme = theme;
		}
	}

	private final Executor executor;

	public PopupDialog(Context context, View content, Style style, boolean cancelable, Executor executor) {
		super(context, style.theme);
		this.executor = executor;
		setContentView(content);
		setCancelable(cancelable);
		getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
	}

	@Override
	public void show() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				PopupDialog.super.show();
			}
		});
	}

	public void setWidth(int width) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		getWindow().setAttributes(params);
	}

	public void setHeight(int height) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = height;
		getWindow().setAttributes(params);
	}

	public void setX(int x) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = x;
		getWindow().setAttributes(params);
	}

	public void setY(int y) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = y;
		getWindow().setAttributes(params);
	}
}
