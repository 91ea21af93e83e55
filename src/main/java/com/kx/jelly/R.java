package com.kx.jelly;

/**
 * Wrapper class for the application's resources.
 */
public final class R {
	/**
	 * Contains all attributes belonging to the application project.
	 */
	public static final class attr {
		/**
		 * A style resource defining the button style attribute this ButtonBar container uses to assign default styles to buttons. This style should extend the base Widget.Button style
		 * to apply any theme-based styles to buttons, then apply any distinctive style attribute overrides specific to button bars. Buttons
		 * inside the button bar will inherit the button bar's style.
		 */
		public static final int buttonBarButtonStyle = 0x7f010001;
		/**
		 * A style resource the button bar view should apply as a default when inflated.
		 */
		public static final int buttonBarStyle = 0x7f010000;
	}
	public static final class color {
		/**
		 * Background color for full-screen activities.
		 */
		public static final int black_overlay = 0x7f040000;
	}
	public static final class drawable {
		public static final int icon = 0x7f020000;
	}
	public static final class id {
		/**
		 * Dummy button to use for touch and button preferences.
		 */
		public static final int dummy_button = 0x7f070002;
		/**
		 * Main UI for fullscreen content.
		 */
		public static final int fullscreen_content = 0x7f070000;
		/**
		 * Controls of the fullscreen content.
		 */
		public static final int fullscreen_content_controls = 0x7f070001;
	}
	public static final class layout {
		public static final int activity_fullscreen = 0x7f030000;
	}
	public static final class string {
		public static final int app_name = 0x7f050000;
		/**
		 * Text of the dummy button to use for touch and button
		 * preferences.
		 */
		public static final int dummy_button = 0x7f050001;
		/**
		 * Body text used for the spinning content view, just for
		 * visual impact.
		 */
		public static final int dummy_content = 0x7f050002;
	}
	public static final class style {
		/**
		 * Base application theme.
		 */
		public static final int AppBaseTheme = 0x7f060000;
		/**
		 * Application theme.
		 */
		public static final int AppTheme = 0x7f060001;
		public static final int ButtonBar = 0x7f060003;
		public static final int ButtonBarButton = 0x7f060004;
		/**
		 * Style for the sample's action bar.
		 */
		public static final int FullscreenActionBarStyle = 0x7f060005;
		/**
		 * Sample theme. Used for full-screen sample activities.
		 */
		public static final int FullscreenTheme = 0x7f060002;
	}
	/**
	 * Attributes that can be used with a ButtonBarContainerTheme.
	 * @see #ButtonBarContainerTheme_buttonBarButtonStyle
	 * @see #ButtonBarContainerTheme_buttonBarStyle
	 */
	public static final class styleable {
		/**
		 * Index of com.kx.jelly:buttonBarButtonStyle in {@link #ButtonBarContainerTheme}.
		 */
		public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
		/**
		 * Index of com.kx.jelly:buttonBarStyle in {@link #ButtonBarContainerTheme}.
		 */
		public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
		public static final int[] ButtonBarContainerTheme = {
			0x7f010000, 0x7f010001
		};
	}
}
