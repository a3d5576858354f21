/*
 * Holds the fixed string names for the parts of an STO document (document kinds, boxes, images,
 * groups, links, zooms, title data and grid colors) as package-private compile-time constants, so
 * only classes in this package can use them, and each value is copied into the using class at
 * compile time, which means a changed value needs those classes rebuilt.
 */
package ih.soft.api.text.sto;

/**
 * STO file parameters
 */
class STOParameter
{
	// document
	static final String DOCUMENT_ELEMENT_STORY = "Story";
	/**
	 * Book and Blog sit beside Story as the three document-level names in this group.
	 */
	static final String DOCUMENT_ELEMENT_BOOK = "Book";
	static final String DOCUMENT_ELEMENT_BLOG = "Blog";
	// boxes
	static final String BOXES_ELEMENT = "Boxes";
	static final String BOX_ELEMENT = "Box";
	static final String BOX_TYPE = "BoxType";
	static final String BOX_GROUP_ID_ELEMENT = "GroupID";
	static final String BOX_LINK_ID_ELEMENT = "LinkID";
	static final String BOX_LINK_POSITION_ELEMENT = "LinkPosition";
	// left, top, width and height
	static final String BOX_LEFT_ELEMENT = "Left";
	/**
	 * Left and Top here have the same strings as LEFT_ELEMENT and TOP_ELEMENT further down, so the
	 * string alone cannot tell a box position from a title-group one; where it is used must
	 * decide.
	 */
	static final String BOX_TOP_ELEMENT = "Top";
	static final String BOX_LEFT_FROM_CENTER_ELEMENT = "LEFT_FromCenterPoint";
	static final String BOX_TOP_FROM_CENTER_ELEMENT = "TOP_FromCenterPoint";
	/**
	 * Width and Height likewise equal WIDTH_ELEMENT and HEIGHT_ELEMENT by value.
	 */
	static final String BOX_WIDTH_ELEMENT = "Width";
	static final String BOX_HEIGHT_ELEMENT = "Height";
	// dimension box
	static final String BOX_DIMENSION_LEFT_ELEMENT = "DimensionLeft";
	static final String BOX_DIMENSION_TOP_ELEMENT = "DimensionTop";
	static final String BOX_DIMENSION_WIDTH_ELEMENT = "DimensionWidth";
	static final String BOX_DIMENSION_HEIGHT_ELEMENT = "DimensionHeight";
	/**
	 * The value is spelled Focussed, unlike the constant's name; any lookup matches the string as
	 * written, not the name.
	 */
	static final String BOX_FOCUSED_ELEMENT = "Focussed";
	static final String BOX_TAGCOLOR_ELEMENT = "TagColor";
	/**
	 * Back and border colors are each split into three separate names, one per R, G and B
	 * component.
	 */
	static final String BOX_BACK_COLOR_R_ELEMENT = "BoxBackColor_R";
	static final String BOX_BACK_COLOR_G_ELEMENT = "BoxBackColor_G";
	static final String BOX_BACK_COLOR_B_ELEMENT = "BoxBackColor_B";
	static final String BOX_BORDER_COLOR_R_ELEMENT = "BoxBorderColor_R";
	static final String BOX_BORDER_COLOR_G_ELEMENT = "BoxBorderColor_G";
	static final String BOX_BORDER_COLOR_B_ELEMENT = "BoxBorderColor_B";
	static final String BOX_BORDER_WIDTH_ELEMENT = "BoxBorderWidth";
	static final String BOX_CONTROL_NAME_ELEMENT = "ControlName";
	static final String BOX_RTF_ELEMENT = "RTF";
	static final String BOX_HYPERLINK_ELEMENT = "Hyperlink";
	static final String BOX_LINK_ELEMENT = "Link";
	static final String BOX_RANGE_ELEMENT = "Range";
	static final String BOX_RANGE_START_ELEMENT = "StartPosition";
	static final String BOX_RANGE_END_ELEMENT = "EndPosition";
	static final String BOX_LINK_URL_ELEMENT = "Url";
	/**
	 * WILD_CARD_START and WILD_CARD_END form a start and end pair, so a change to one should be
	 * matched by the other.
	 */
	static final String WILD_CARD_START = "[*-**_[~!!!!!!ImageEditorBox-";
	static final String WILD_CARD_END = "!!!!!!~]_**-*]";
	static final String BOX_TEXT_HIGHLIGHTED = "TextHighlight";
	static final String BOX_CANVAS_BG_SAME = "SameCanvasBg";
	// image box
	static final String IMAGE_FILE_PATH = "ImageFilePath";
	static final String IMAGE_ORIG_WIDTH = "ImageOrigWidth";
	static final String IMAGE_ORIG_HEIGHT = "ImageOrigHeight";
	static final String IMAGE_FIT_TO_BOX = "FitToBox";
	static final String IMAGE_KEEP_RATIO = "KeepRatio";
	static final String IMAGE_HORIZ_ALIGN = "HAlign";
	static final String IMAGE_VERT_ALIGN = "VAlign";
	static final String IMAGE_HORIZ_FLIP = "HFlip";
	static final String IMAGE_VERT_FLIP = "VFlip";
	static final String IMAGE_90_CLOCKWISE = "Clkwise90";
	static final String IMAGE_90_COUNTER_CLOCKWISE = "CntrClkwise90";
	static final String IMAGE_ROTATE_ANGLE = "Angle";
	static final String IMAGE_ALT_TEXT = "AltText";
	static final String BOX_OPAQUE = "IsOpaque";
	static final String BOX_Z_INDEX = "ZIndex";
	// groups
	static final String GROUP_ELEMENT = "Groups";
	// links
	static final String LINKS_ELEMENT = "Links";
	// zooms
	static final String ZOOM_ELEMENT = "ZoomIndex";
	static final String ZOOM_TYPE = "ZoomType";
	// title
	static final String TITLE_ELEMENT = "Title";
	static final String DESCRIPTION_ELEMENT = "Description";
	static final String AUTHOR_ELEMENT = "Author";
	static final String PREV_ZOOM_ELEMENT = "PrevZoomIndex";
	static final String X_CENTER_ELEMENT = "X_CenterPoint";
	static final String Y_CENTER_ELEMENT = "Y_CenterPoint";
	static final String VISIBLE_HEIGHT_ELEMENT = "VisibleHeight";
	static final String VISIBLE_WIDTH_ELEMENT = "VisibleWidth";
	static final String WIDTH_ELEMENT = "Width";
	static final String HEIGHT_ELEMENT = "Height";
	static final String WINDOW_WIDTH_ELEMENT = "WindowWidth";
	static final String WINDOW_HEIGHT_ELEMENT = "WindowHeight";
	/**
	 * TOP_ELEMENT and LEFT_ELEMENT repeat BOX_TOP_ELEMENT and BOX_LEFT_ELEMENT by value.
	 */
	static final String TOP_ELEMENT = "Top";
	static final String LEFT_ELEMENT = "Left";
	// grid
	static final String GRID_SPACE = "GridSpace";
	/**
	 * The story background color uses the same three-part R, G, B split as the box colors.
	 */
	static final String STORY_BACK_COLOR_R_ELEMENT = "StoryBackColor_R";
	static final String STORY_BACK_COLOR_G_ELEMENT = "StoryBackColor_G";
	static final String STORY_BACK_COLOR_B_ELEMENT = "StoryBackColor_B";
}
