package welrenex;

/**
 * Ids of the views that the overlay, the loading view and the video player build in code. An id
 * that the code reads under two names has one value: the overlay's close button
 * (closeButton, CLOSE_BUTTON_ID), the video view and the player's controls. The player looks for
 * its close button in the layout that VideoAdInflater builds, whose only such button is the info
 * button.
 */
public final class ResourceIds {

	public static final int mainView = 0x7f0b1001;
	public static final int videoHolder = 0x7f0b1002;
	public static final int closeButton = 0x7f0b1003;
	public static final int loadingLayout = 0x7f0b1004;
	public static final int progressBar = 0x7f0b1005;
	public static final int root = 0x7f0b1006;
	public static final int videoView = 0x7f0b1007;
	public static final int soundButton = 0x7f0b1008;
	public static final int soundSeekBar = 0x7f0b1009;
	public static final int infoButton = 0x7f0b100a;
	public static final int controlsLayout = 0x7f0b100b;
	public static final int buttonsRow = 0x7f0b100c;
	public static final int rewindButton = 0x7f0b100d;
	public static final int pauseButton = 0x7f0b100e;
	public static final int forwardButton = 0x7f0b100f;
	public static final int progressSeekBar = 0x7f0b1010;
	public static final int timeText = 0x7f0b1011;

	public static final int CLOSE_BUTTON_ID = closeButton;
	public static final int VIDEO_VIEW_ID = videoView;
	public static final int VIDEO_VIEW = videoView;
	public static final int CLOSE_BUTTON = infoButton;
	public static final int CONTROLS = controlsLayout;
	public static final int TIME_LABEL = timeText;
	public static final int PROGRESS_BAR = progressSeekBar;
	public static final int VOLUME_BAR = soundSeekBar;
	public static final int MUTE_BUTTON = soundButton;
	public static final int RESTART_BUTTON = rewindButton;
	public static final int PLAY_PAUSE_BUTTON = pauseButton;
	public static final int FORWARD_BUTTON = forwardButton;

	private ResourceIds() {
	}
}
