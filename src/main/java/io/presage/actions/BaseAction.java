/*
 * Shared base for actions: holds the context, session, request id, params, ad identifiers and
 * error details. It runs a subclass's perform() through an AsyncTask on ActionExecutor, and the
 * result reaches onFinished() on the main thread. Completion is reported to the attached
 * ActionListener through remove(this), either at once via notifyFinished() or after a delay via
 * scheduleFinish(). Ad fields stored by setAdInfo can later be overwritten by setMethod, setUrl
 * and setHost.
 */
package io.presage.actions;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;

import com.safedk.android.internal.partials.OguryThreadBridge;

import io.presage.core.Session;
import io.presage.model.ActionParams;
import io.presage.utils.ActionExecutor;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAction implements Action {

	private String tag;

	private String requestId;

	private ActionParams params;

	private Context context;
	
	private Session session;
	
	private String errorMessage;
	
	private String errorType;

	private String advertiser;
	
	private String campaign;
	
	private String advert;
	
	private String adUnitId;
	
	private ActionListener listener;
	
	private Timer timer;
	
	private TimerTask timerTask;
	
	public BaseAction(Context context, Session session, String name, String requestId, ActionParams params) {
		this.tag = name;
		this.requestId = requestId;
		this.params = params;
		this.context = context;
		setSession(session);
	}

	@Override
	public void setAdInfo(String advertiser, String campaign, String advert, String adUnitId) {
		this.advertiser = advertiser;
		this.campaign = campaign;
		this.advert = advert;
		this.adUnitId = adUnitId;
	}

	@Override
	public String getName() {
		return tag;
	}

	public abstract String perform();

	public ActionParams getParams() {
		return params;
	}
	
	public String getAdvertiser() {
		return advertiser;
	}
	
	public String getCampaign() {
		return campaign;
	}
	
	@Override
	public void setMethod(String method) {
		// Overwrites the campaign value that setAdInfo stored, so getCampaign() returns whichever
		// was set last.
		this.campaign = method;
	}
	
	public String getAdvert() {
		return advert;
	}
	
	@Override
	public void setUrl(String url) {
		this.advert = url;
	}
	
	public String getAdUnitId() {
		return adUnitId;
	}
	
	@Override
	public void setHost(String host) {
		this.adUnitId = host;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getErrorType() {
		return errorType;
	}

	public Context getContext() {
		return context;
	}
	
	public Session getSession() {
		return session;
	}
	
	public void setSession(Session session) {
		this.session = session;
	}
	
	@Override
	@TargetApi(11)
	public void execute() {
		// Runs on ActionExecutor instead of the default AsyncTask executor. The empty array fills
		// the varargs, which doInBackground ignores.
		OguryThreadBridge.asyncTaskExecuteOnExecutor(new PerformTask(this), ActionExecutor.getInstance(), new String[] {});
	}
	
	/**
	 * Does nothing by default, so a subclass that keeps this must finish itself, as PendingInstall
	 * and SendAdEvent do inside perform().
	 */
	public void onFinished(String result) { }
	
	public ActionListener getListener() {
		return listener;
	}
	
	@Override
	public void attach(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Without an attached listener nothing is reported and no error is raised.
	 */
	public void notifyFinished() {
		if (listener != null) {
			listener.remove(this);
		}
	}
	
	public void scheduleFinish(long delay) {
		// With no listener there is nothing to notify, so no timer thread is created.
		if (getListener() == null) {
			return;
		}
		final Timer finishTimer = new Timer();
		timer = finishTimer;
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// Cancelling the timer from inside its own task lets its thread end after this
				// single run.
				finishTimer.cancel();
				getListener().remove(BaseAction.this);
				
			}
		};
		// For example, a delay of 5000 removes the action from the listener about five seconds
		// later.
		timer.schedule(timerTask, delay);
	}
	
	@Override
	public void setType(String type) {
		
	}
	
	@Override
	public void setValue(String errorType, String errorMessage) {
		this.errorMessage = errorMessage;
		this.errorType = errorType;
	}
	
	// Runs perform() off the main thread and hands its result to onFinished().
	@TargetApi(3)
	class PerformTask extends AsyncTask<String, Void, String> {
		private BaseAction owner;

		public PerformTask(BaseAction owner) {
			this.owner = owner;
		}

		@Override
		protected String doInBackground(String... params) {
			return this.owner.perform();
		}

		@Override
		protected void onPostExecute(String result) {
			this.owner.onFinished(result);
		}
	}
	
}
