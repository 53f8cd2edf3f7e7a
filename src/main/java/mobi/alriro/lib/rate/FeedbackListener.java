/*
 * Callback that RateManager.onFeedbacked calls to start the app's feedback flow.
 */
package mobi.alriro.lib.rate;

public interface FeedbackListener {
	void startFeedback();
}
