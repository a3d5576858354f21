/*
 * A find and replace dialog that searches the text of one editor box or walks through a list of
 * them, selecting each match in the editor's pane. A caller gives the editor list to
 * setDocumentSet, picks the target with setCurrentEditor (which reads the caret selection), and
 * then calls showSearchDialog or showReplaceDialog. The Find Next, Find Previous and Replace
 * buttons call searchNext, searchPrevious and replace. These share one cursor (startIndex and
 * endIndex), the current editor and its index, and the searchText and replaceText fields. The tab
 * shown sets type, which decides whether the Find tab's or the Replace tab's field, scope and
 * check boxes are read. replace depends on searchNext: it steps the cursor back, lets searchNext
 * select the match again, and acts only when searchNext set doReplace.
 */
package ih.soft.app.gui;

import ih.soft.api.text.sto.Box;
import ih.soft.api.text.undo.CompoundUndoManager;
import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.component.EditorBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class SearchDlg extends JDialog {
	
	/**
	 * The value returnStatus holds until a close sets it; each of the three close paths in this
	 * class (Escape, the window's close box and Cancel) passes this same value.
	 */
	public static final int CANCEL_OPTION = -1;
	
	public static final int SEARCH_DIALOG = 1;
	public static final int REPLACE_DIALOG = 2;
	
	/**
	 * Selects which tab's controls the searches read. It is also the tab index plus one, which is
	 * why setType and setCurrentEditor select tab type - 1.
	 */
	private int type = SEARCH_DIALOG;
	
	/**
	 * Starts as CANCEL_OPTION and is only written by doClose.
	 */
	private int returnStatus = CANCEL_OPTION;
	
	/**
	 * The boxes an "All Editor Box" search walks through, in this order; editorIndex points into
	 * it. It stays null until setDocumentSet runs, so an all-editors search before that fails when
	 * it indexes the list.
	 */
	private Vector<EditorBox> editors = null;
	
	/**
	 * Null means the text must be read again from the active tab's find field: the field key
	 * listeners set it to null after every key release, and the searches reload it before use.
	 */
	private String searchText = "";
	private String replaceText = "";
	
	/**
	 * Copies of the Find tab's check boxes, kept current by their item listeners and read on the
	 * next search.
	 */
	private boolean matchCase1 = false;
	private boolean matchWord1 = false;
	private boolean useWild1 = false;
	
	/**
	 * The same three options for the Replace tab; isWholeWord and the case test choose between the
	 * two sets by type.
	 */
	private boolean matchCase2 = false;
	private boolean matchWord2 = false;
	private boolean useWild2 = false;
	
	/**
	 * The box whose pane is searched and whose selection is moved. An all-editors search that
	 * misses replaces it with the next entry of editors.
	 */
	private EditorBox currentEditor = null;
	
	/**
	 * Snapshot of currentEditor's full text, retaken at the start of every search. replace uses
	 * its length to clamp endIndex.
	 */
	private String content;
	
	/**
	 * startIndex and endIndex mark the current match or the caret selection. A forward search
	 * starts at endIndex; a backward search looks only before startIndex. After a miss they are
	 * set to endIndex 0 and startIndex equal to the text length. For a 10-character text this
	 * gives 0 and 10, so the next search in either direction wraps to the far end.
	 */
	private int startIndex;
	private int endIndex;
	private int editorIndex;
	
	/**
	 * Set by searchNext: true when it selected a match, false on a miss. replace only changes text
	 * when it is true. searchPrevious leaves it unchanged.
	 */
	private boolean doReplace = false;
	
	public SearchDlg(Frame parent, boolean modal) {
		// The modal argument is not passed on, so the dialog is always non-modal and setVisible in
		// showDialog returns at once.
		super(parent, false);
		
		setIconImage(GdMatApp.getApplicationIcon().getImage());
		
		initComponents();
		
		// Keeps Find Next and Find Previous (and Replace on the replace type) enabled only while
		// the field holds text. On Enter it records the text in the field's list. It then drops
		// searchText so the next search rereads the field, and sends a copy of the key event to
		// the root pane.
		searchCombo1.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent evt) {
				String s = searchCombo1.getEditor().getItem().toString();
				
				if(s != null && !s.equals(""))
					switch(type) {
					case SEARCH_DIALOG:
						nextButton.setEnabled(true);
						previousButton.setEnabled(true);
						break;
					case REPLACE_DIALOG:
						replaceButton.setEnabled(true);
						nextButton.setEnabled(true);
						previousButton.setEnabled(true);
						break;
					}
				else
					switch(type) {
					case SEARCH_DIALOG:
						nextButton.setEnabled(false);
						previousButton.setEnabled(false);
						break;
					case REPLACE_DIALOG:
						replaceButton.setEnabled(false);
						nextButton.setEnabled(false);
						previousButton.setEnabled(false);
						break;
					}
				
				// searchContains reports empty text as present, so an empty field never adds a
				// list entry. On the first real entry, removeAllNeeded clears the six placeholder
				// entries. For example, typing "foo" and pressing Enter on a fresh field leaves
				// the list as just "foo".
				if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
					if(!searchContains(searchCombo1, s)) {
						removeAllNeeded(searchCombo1);
						searchCombo1.addItem(s);
						// Adding to the list puts the selected entry back in the field; the typed text stays.
						searchCombo1.setSelectedItem(s);
					}
				}
				
				// Any key, not only Enter, makes the next search read the field again.
				searchText = null;
				
				getRootPane().dispatchEvent(new KeyEvent(getRootPane(), evt.getID(), evt.getWhen(), evt.getModifiers(), evt.getKeyCode(), evt.getKeyChar()));
			}
		});
		// Same handling as the Find field, for the Replace tab's find field.
		searchCombo2.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent evt) {
				String s = searchCombo2.getEditor().getItem().toString();
				
				if(s != null && !s.equals(""))
					switch(type) {
					case SEARCH_DIALOG:
						nextButton.setEnabled(true);
						previousButton.setEnabled(true);
						break;
					case REPLACE_DIALOG:
						replaceButton.setEnabled(true);
						nextButton.setEnabled(true);
						previousButton.setEnabled(true);
						break;
					}
				else
					switch(type) {
					case SEARCH_DIALOG:
						nextButton.setEnabled(false);
						previousButton.setEnabled(false);
						break;
					case REPLACE_DIALOG:
						replaceButton.setEnabled(false);
						nextButton.setEnabled(false);
						previousButton.setEnabled(false);
						break;
					}
				
				if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
					if(!searchContains(searchCombo2, s)) {
						removeAllNeeded(searchCombo2);
						searchCombo2.addItem(s);
						searchCombo2.setSelectedItem(s);
					}
				}
				
				searchText = null;
				
				getRootPane().dispatchEvent(new KeyEvent(rootPane, evt.getID(), evt.getWhen(), evt.getModifiers(), evt.getKeyCode(), evt.getKeyChar()));
			}
		});
		// Only the Replace button is tied to this field. Clearing replaceText makes replace() read
		// the field again.
		replaceCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			
			public void keyReleased(KeyEvent evt) {
				String s = replaceCombo.getEditor().getItem().toString();
				
				if(s != null && !s.equals(""))
					replaceButton.setEnabled(true);
				else
					replaceButton.setEnabled(false);
				
				if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
					if(!searchContains(replaceCombo, s)) {
						removeAllNeeded(replaceCombo);
						replaceCombo.addItem(s);
						replaceCombo.setSelectedItem(s);
					}
				}
				
				replaceText = null;
				
				getRootPane().dispatchEvent(new KeyEvent(rootPane, evt.getID(), evt.getWhen(), evt.getModifiers(), evt.getKeyCode(), evt.getKeyChar()));
			}
		});
		setLocationByPlatform(true);
		
		// The Escape key is bound on the root pane for the whole focused window, so it closes the
		// dialog whichever control has focus.
		cancelButton.requestFocus();
		
		getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
			public void actionPerformed(ActionEvent e) {
				doClose(CANCEL_OPTION);
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
	}
	
	/**
	 * Replaces any earlier list, keeping the given order. Each element is cast to EditorBox, so a
	 * Box of another class throws ClassCastException.
	 */
	public void setDocumentSet(Vector<Box> boxes) {
		editors = new Vector<EditorBox>();
		
		for (int i = 0; i < boxes.size(); i++)
			editors.add((EditorBox) boxes.elementAt(i));
		
	}
	
	/**
	 * Presets the search text and the cursor span. A later forward search starts at endPos, and a
	 * backward search looks before startPos. A null text becomes the empty string. The text is
	 * shown in both find fields without being added to their lists.
	 */
	public void setSearchText(String text, int startPos, int endPos) {
		if(text == null)
			text = "";
		
		searchText = text;
		
		startIndex = startPos;
		endIndex = endPos;
		
		// A field's list is emptied only when no entry has text; otherwise its history stays.
		int size = searchCombo1.getItemCount();
		boolean notEmpty = false;
		
		for(int i = 0; i < size; i++) {
			String s = searchCombo1.getModel().getElementAt(i).toString();
			
			if(s != null && !s.equals(""))
				notEmpty = true;
		}
		if(!notEmpty)
			searchCombo1.removeAllItems();
		
		searchCombo1.setSelectedItem(searchText);
		
		size = searchCombo2.getItemCount();
		notEmpty = false;
		
		for(int i = 0; i < size; i++) {
			String s = searchCombo2.getModel().getElementAt(i).toString();
			
			if(s != null && !s.equals(""))
				notEmpty = true;
		}
		if(!notEmpty)
			searchCombo2.removeAllItems();
		
		searchCombo2.setSelectedItem(searchText);
		
		searchText = text;
		
	}
	
	public void setReplaceText(String text) {
		replaceText = text;
	}
	
	/**
	 * Chooses the editor to search, from its caret. A null editor is accepted only when the active
	 * tab searches all editors. In that case the first entry of editors is used, so setDocumentSet
	 * must have been given a non-empty list.
	 */
	public void setCurrentEditor(EditorBox editor) {
		// With no editor, only the "All Editor Box" scope (index 1) can still search, starting
		// from the first box. Any other scope deselects and disables the tabs and returns with the
		// cursor and target unchanged.
		if(editor == null) {
			
			if(type == SearchDlg.SEARCH_DIALOG) {
				
				if(whereCombo1.getSelectedIndex() != 1) {
					tabPane.setSelectedIndex(-1);
					tabPane.setEnabled(false);

					return;
				} else {
					tabPane.setSelectedIndex(type - 1);
					tabPane.setEnabled(true);

					editor = editors.get(0);
				}

			} else if(type == SearchDlg.REPLACE_DIALOG) {
				
				if(whereCombo2.getSelectedIndex() != 1) {
					tabPane.setSelectedIndex(-1);
					tabPane.setEnabled(false);

					return;
				} else {
					tabPane.setSelectedIndex(type - 1);
					tabPane.setEnabled(true);

					editor = editors.get(0);
				}

			} else {
				// A type other than the two dialog kinds gets the same treatment as a null editor
				// with the current-box scope.
				tabPane.setSelectedIndex(-1);
				tabPane.setEnabled(false);

				return;
			}

		} else {
			// Any given editor enables the tabs and shows the tab for the current type.
			tabPane.setSelectedIndex(type - 1);
			tabPane.setEnabled(true);
		}
		
		// Any editor passed in enables the tabs and becomes the search target. The search goes on
		// from its caret: forward from the selection's end, backward from its start.
		this.currentEditor = editor;
		// If the editor is not in editors this is -1. An all-editors miss then moves editorIndex
		// to 0, so searching goes on with the first box of the list.
		editorIndex = editors.indexOf(editor);
		startIndex = editor.getEditorPane().getSelectionStart();
		endIndex = editor.getEditorPane().getSelectionEnd();
		
		Document d = currentEditor.getEditorPane().getDocument();
		
		// If reading the text fails, content keeps its previous value.
		try {
			content = d.getText(0, d.getLength());
		} catch(Exception ex) {
			
		}
	}
	
	/**
	 * Values outside SEARCH_DIALOG and REPLACE_DIALOG become SEARCH_DIALOG. When this changes the
	 * selected tab, tabPaneStateChanged runs and reloads searchText from that tab's field.
	 */
	public void setType(int type) {
		if(type < SEARCH_DIALOG || type > REPLACE_DIALOG)
			type = SEARCH_DIALOG;
		
		this.type = type;
		
		tabPane.setSelectedIndex(type - 1);
	}
	
	/**
	 * The status is stored before the window is hidden, so getReturnStatus reads it from then on.
	 */
	private void doClose(int status) {
		returnStatus = status;
		setVisible(false);
		dispose();
	}
	
	public int showSearchDialog() {
		setType(SEARCH_DIALOG);
		return showDialog();
	}
	
	public int showReplaceDialog() {
		setType(REPLACE_DIALOG);
		return showDialog();
	}
	
	/**
	 * Selecting the tab can run tabPaneStateChanged, which fills searchText from the field as a
	 * non-null string. The buttons are enabled whenever searchText is non-null, and that includes
	 * the empty string. Because the dialog is non-modal, the status returned is whatever
	 * returnStatus holds when setVisible returns.
	 */
	public int showDialog() {
		if(type == CANCEL_OPTION)
			type = SEARCH_DIALOG;
		switch(type) {
		case SEARCH_DIALOG:
			tabPane.setSelectedIndex(0);
			
			nextButton.setEnabled(searchText != null);
			previousButton.setEnabled(searchText != null);
			
			searchCombo1.requestFocus();
			
			break;
		case REPLACE_DIALOG:
			tabPane.setSelectedIndex(1);
			
			nextButton.setEnabled(searchText != null);
			previousButton.setEnabled(searchText != null);
			replaceButton.setEnabled(searchText != null);
			
			searchCombo2.requestFocus();
			
			break;
		// Any type value other than the two dialog kinds throws here.
		default:
			throw new IllegalArgumentException("Invalid dialog type");
		}
		
		setVisible(true);
		
		return getReturnStatus();
	}
	
	public int getReturnStatus() {
		return returnStatus;
	}
	
	/**
	 * Finds the next match after endIndex in the current box, or steps through editors for the
	 * "All Editor Box" scope (index 1). The search branch reads the Find tab's controls and the
	 * replace branch the Replace tab's; apart from that the two branches do the same steps.
	 */
	public void searchNext() {
		String content;
		
		if(type == SEARCH_DIALOG) {
			int i = whereCombo1.getSelectedIndex();
			
			// Runs the field's first key listener with a made-up Enter release. With the
			// constructor's listener in that slot, this records the text in the list and sets
			// searchText to null, so the next test reloads it from the field.
			searchCombo1.getEditor().getEditorComponent().getKeyListeners()[0].keyReleased(new KeyEvent(searchCombo1.getEditor().getEditorComponent(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), -1, KeyEvent.VK_ENTER, '\n'));
			
			if(searchText == null || searchText.equals(""))
				searchText = searchCombo1.getEditor().getItem().toString();
			
			try {
				// The document is read again on every call, so edits made since the last search
				// are seen.
				Document d = currentEditor.getEditorPane().getDocument();
				
				this.content = d.getText(0, d.getLength());
				content = this.content;
				
				// A local copy, so lowercasing below does not change the field. this.content keeps
				// the original text.
				String searchText = this.searchText;
				
				// Without Match case, both texts are lowercased and compared that way. Match
				// positions are used directly as offsets into the pane.
				if(!matchCase1) {
					searchText = searchText.toLowerCase();
					content = content.toLowerCase();
				}
				if(i == 0) {
					int index = -1;
					
					// Starts after the current match. For "abcabc" with 0..3 selected, endIndex is
					// 3 and the next "abc" is found at 3.
					index = getForwardSearchIndex(content, searchText, endIndex);
					
					// On a miss it beeps and leaves the pane's selection as it is. The cursor
					// wraps, so the next call searches from offset 0.
					if(index == -1) {
						doReplace = false;
						
						try {
							Toolkit.getDefaultToolkit().beep();
						} catch(Exception ex) {
							
						}
						endIndex = 0;
						startIndex = content.length();
					} else {
						doReplace = true;
						
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						
						endIndex = index + searchText.length();
						startIndex = index;
					}
				} else if(i == 1) {
					int index = getForwardSearchIndex(content, searchText, endIndex);
					
					if(index == -1) {
						doReplace = false;
						
						endIndex = 0;
						startIndex = content.length();
						
						// At the last box the index wraps to 0 with a beep; otherwise it moves on
						// silently. With three boxes, a miss in box 2 goes to box 0, and a miss in
						// box 0 goes to box 1.
						if(editorIndex >= editors.size() - 1) {
							editorIndex = 0;
							try {
								Toolkit.getDefaultToolkit().beep();
							} catch(Exception ex) {
								
							}
						} else {
							editorIndex ++;
						}
						
						// The old box's selection is collapsed to its end before currentEditor
						// moves on.
						currentEditor.getEditorPane().setSelectionStart(currentEditor.getEditorPane().getSelectionEnd());
						currentEditor.getEditorPane().setSelectionEnd(currentEditor.getEditorPane().getSelectionEnd());
						
						currentEditor = editors.get(editorIndex);
						
						content = null;
					} else {
						doReplace = true;
						
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						currentEditor.setSelected(true);
						
						endIndex = index + searchText.length();
						startIndex = index;
					}
				}
			} catch(Exception ex) {
				IHLogger.getLogger().logStackTrace(getClass(), ex);
			}
			
			
		} else if(type == REPLACE_DIALOG) {
			int i = whereCombo2.getSelectedIndex();
			
			searchCombo2.getEditor().getEditorComponent().getKeyListeners()[0].keyReleased(new KeyEvent(searchCombo2.getEditor().getEditorComponent(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), -1, KeyEvent.VK_ENTER, '\n'));
			
			if(searchText == null || searchText.equals(""))
				searchText = searchCombo2.getEditor().getItem().toString();
			
			try {
				Document d = currentEditor.getEditorPane().getDocument();
				
				this.content = d.getText(0, d.getLength());
				content = this.content;
				
				String searchText = this.searchText;
				
				if(!matchCase2) {
					searchText = searchText.toLowerCase();
					content = content.toLowerCase();
				}
				if(i == 0) {
					int index = -1;
					
					index = getForwardSearchIndex(content, searchText, endIndex);
					
					if(index == -1) {
						doReplace = false;
						
						try {
							Toolkit.getDefaultToolkit().beep();
						} catch(Exception ex) {
							
						}
						endIndex = 0;
						startIndex = content.length();
					} else {
						doReplace = true;
						
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						
						endIndex = index + searchText.length();
						startIndex = index;
					}
				} else if(i == 1) {
					int index = getForwardSearchIndex(content, searchText, endIndex);
					
					if(index == -1) {
						doReplace = false;
						
						endIndex = 0;
						startIndex = content.length();
						
						if(editorIndex >= editors.size() - 1) {
							editorIndex = 0;
							try {
								Toolkit.getDefaultToolkit().beep();
							} catch(Exception ex) {
								
							}
						} else {
							editorIndex ++;
						}
						
						currentEditor.getEditorPane().setSelectionStart(currentEditor.getEditorPane().getSelectionEnd());
						currentEditor.getEditorPane().setSelectionEnd(currentEditor.getEditorPane().getSelectionEnd());
						
						currentEditor = editors.get(editorIndex);
						
						content = null;
					} else {
						doReplace = true;
						
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						currentEditor.setSelected(true);
						
						endIndex = index + searchText.length();
						startIndex = index;
					}
				}
			} catch(Exception ex) {
				IHLogger.getLogger().logStackTrace(getClass(), ex);
			}
			
			
		}
	}
	
	/**
	 * The first match at or after index. With "Match the whole word" ticked on the active tab, a
	 * match inside a word is passed over for the next one.
	 */
	private int getForwardSearchIndex(String content, String search, int index) {
		// Per String.indexOf, a start past the end gives -1, and a negative start counts as 0.
		int i = content.indexOf(search, index);
		
		// The retry starts one character later, so overlapping matches are still tried. With whole
		// words, "cat" in "concat cat" is first found at 3 and rejected because 'n' comes before
		// it; the next try finds 7, which has a space before it and the text's end after it.
		while(i != -1 && !isWholeWord(content, i, search.length()))
			i = content.indexOf(search, i + 1);
		
		return i;
	}
	
	/**
	 * The last match ending at or before index, passing over matches inside a word in the same
	 * way.
	 */
	private int getBackwardSearchIndex(String content, String search, int index) {
		// Only the text before index is searched, so a match may not run past it. An index past
		// the text's length throws StringIndexOutOfBoundsException, which the calling search
		// catches and logs.
		int i = content.substring(0, index).lastIndexOf(search);
		
		while(i != -1 && !isWholeWord(content, i, search.length()))
			i = content.substring(0, index).lastIndexOf(search, i - 1);
		
		return i;
	}
	
	/**
	 * True when whole words are not asked for (or the search text is empty), or when the match at
	 * i has the text's start or end, or a punctuation or white space character, on each side.
	 */
	private boolean isWholeWord(String content, int i, int length) {
		// The Find tab's or the Replace tab's whole-word flag is used, depending on type.
		if(length == 0 || !(type == SEARCH_DIALOG ? matchWord1 : matchWord2))
			return true;
		
		return isWordBound(content, i - 1) && isWordBound(content, i + length);
	}
	
	private boolean isWordBound(String content, int i) {
		// Positions outside the text count as boundaries. \p{Punct} covers only ASCII punctuation,
		// so '_' or '-' ends a word, while a digit or a letter with an accent does not.
		return i < 0 || i >= content.length() || (content.charAt(i) + "").matches("[\\p{Punct}\\s]");
	}
	
	/**
	 * The mirror of searchNext. It finds the last match that ends at or before startIndex, and on
	 * a miss it wraps so the next call searches from the end.
	 */
	public void searchPrevious() {
		String content;
		
		if(type == SEARCH_DIALOG) {
			int i = whereCombo1.getSelectedIndex();
			
			searchCombo1.getEditor().getEditorComponent().getKeyListeners()[0].keyReleased(new KeyEvent(searchCombo1.getEditor().getEditorComponent(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), -1, KeyEvent.VK_ENTER, '\n'));
			
			if(searchText == null || searchText.equals(""))
				searchText = searchCombo1.getEditor().getItem().toString();;
			
			try {
				Document d = currentEditor.getEditorPane().getDocument();
				
				this.content = d.getText(0, d.getLength());
				content = this.content;
				
				String searchText = this.searchText;
				
				if(!matchCase1) {
					searchText = searchText.toLowerCase();
					content = content.toLowerCase();
				}
				if(i == 0) {
					// For "abcabc" with 3..6 selected, startIndex is 3, so only "abc" is searched
					// and the match at 0 is selected.
					int index = getBackwardSearchIndex(content, searchText, startIndex);
					
					// A miss beeps and sets startIndex to the text's length, so the next call
					// searches the whole text from the end.
					if(index == -1) {
						try {
							Toolkit.getDefaultToolkit().beep();
						} catch(Exception ex) {
							
						}
						
						endIndex = 0;
						startIndex = content.length();
					} else {
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						
						startIndex = index;
						endIndex = index + searchText.length();
					}
				} else if(i == 1) {
					// On a miss, the next box is searched from its own end.
					int index = getBackwardSearchIndex(content, searchText, startIndex);
					
					if(index == -1) {
						endIndex = 0;
						startIndex = content.length();
						
						// The box index moves the same way as in searchNext: on to the next entry,
						// wrapping to 0 with a beep after the last.
						if(editorIndex >= editors.size() - 1) {
							editorIndex = 0;
							
							try {
								Toolkit.getDefaultToolkit().beep();
							} catch(Exception ex) {
								
							}
						} else {
							editorIndex ++;
						}
						
						// Collapses the old box's selection to its start.
						currentEditor.getEditorPane().setSelectionStart(currentEditor.getEditorPane().getSelectionStart());
						currentEditor.getEditorPane().setSelectionEnd(currentEditor.getEditorPane().getSelectionStart());
						
						currentEditor = editors.get(editorIndex);
						startIndex = currentEditor.getEditorPane().getDocument().getLength();
						
						content = null;
					} else {
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						currentEditor.setSelected(true);
						
						startIndex = index;
						endIndex = index + searchText.length();
					}
				}
			} catch(Exception ex) {
				IHLogger.getLogger().logStackTrace(getClass(), ex);
			}
			
			
		} else if(type == REPLACE_DIALOG) {
			int i = whereCombo2.getSelectedIndex();
			
			searchCombo2.getEditor().getEditorComponent().getKeyListeners()[0].keyReleased(new KeyEvent(searchCombo2.getEditor().getEditorComponent(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), -1, KeyEvent.VK_ENTER, '\n'));
			
			if(searchText == null || searchText.equals(""))
				searchText = searchCombo2.getEditor().getItem().toString();
			
			try {
				Document d = currentEditor.getEditorPane().getDocument();
				
				this.content = d.getText(0, d.getLength());
				content = this.content;
				
				String searchText = this.searchText;
				
				if(!matchCase2) {
					searchText = searchText.toLowerCase();
					content = content.toLowerCase();
				}
				if(i == 0) {
					int index = getBackwardSearchIndex(content, searchText, startIndex);
					
					if(index == -1) {
						try {
							Toolkit.getDefaultToolkit().beep();
						} catch(Exception ex) {
							
						}
						
						endIndex = 0;
						startIndex = content.length();
					} else {
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						
						startIndex = index;
						endIndex = index + searchText.length();
					}
				} else if(i == 1) {
					int index = getBackwardSearchIndex(content, searchText, startIndex);
					
					if(index == -1) {
						endIndex = 0;
						startIndex = content.length();
						
						if(editorIndex >= editors.size() - 1) {
							editorIndex = 0;
							
							try {
								Toolkit.getDefaultToolkit().beep();
							} catch(Exception ex) {
								
							}
						} else {
							editorIndex ++;
						}
						
						currentEditor.getEditorPane().setSelectionStart(currentEditor.getEditorPane().getSelectionStart());
						currentEditor.getEditorPane().setSelectionEnd(currentEditor.getEditorPane().getSelectionStart());
						
						currentEditor = editors.get(editorIndex);
						startIndex = currentEditor.getEditorPane().getDocument().getLength();
						
						content = null;
					} else {
						currentEditor.getEditorPane().setSelectionStart(index);
						currentEditor.getEditorPane().setSelectionEnd(index + searchText.length());
						currentEditor.setSelected(true);
						
						startIndex = index;
						endIndex = index + searchText.length();
					}
				}
			} catch(Exception ex) {
				IHLogger.getLogger().logStackTrace(getClass(), ex);
			}
			
			
		}
	}
	
	/**
	 * Replaces the match that is selected, or else the next match, and leaves the new text
	 * selected.
	 */
	public void replace() {
		// Runs the replace field's first key listener with a made-up Enter release. With the
		// constructor's listener in that slot, the text is recorded and replaceText is set to
		// null, so it is read again below.
		replaceCombo.getEditor().getEditorComponent().getKeyListeners()[0].keyReleased(new KeyEvent(replaceCombo.getEditor().getEditorComponent(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), -1, KeyEvent.VK_ENTER, '\n'));
		
		if(searchText == null) {
			searchText = searchCombo2.getEditor().getItem().toString();
		}
		
		// Moves the cursor back by the search length so searchNext finds the current match again
		// instead of skipping it. With "cat" selected at 4..7, endIndex becomes 4 and searchNext
		// selects 4..7 once more.
		endIndex -= searchText.length();
		
		// Keeps the start inside 0 to the length of the last snapshot.
		if(endIndex < 0)
			endIndex = 0;
		if(content != null && endIndex > content.length())
			endIndex = content.length();
		
		// Uses the active tab's type. The Replace button is hidden on the Find tab.
		searchNext();
		
		if(replaceText == null)
			replaceText = replaceCombo.getEditor().getItem().toString();
		
		// Only a match that searchNext selected on this call is replaced. After a miss nothing
		// changes.
		if(doReplace) {
			int s = currentEditor.getEditorPane().getSelectionStart();
			int e = currentEditor.getEditorPane().getSelectionEnd();
			
			if(s != e) {
				// The remove and the insert are one undo step.
				CompoundUndoManager mngr = currentEditor.getUndoMngr();
				mngr.endEdit();
				mngr.setMergeFlag(true);
				currentEditor.getEditorPane().replaceSelection(replaceText);
				mngr.setMergeFlag(false);
				mngr.endEdit();
				
				// The replacement is selected. endIndex still holds the end of the old match, so
				// the next replace steps back by the search length from there.
				currentEditor.getEditorPane().setSelectionStart(s);
				currentEditor.getEditorPane().setSelectionEnd(s + replaceText.length());
			}
		}
	}
	
	/**
	 * Builds the two tabs, the four buttons and their layouts, and wires every listener to a
	 * handler below. It must run before the constructor adds the field key listeners, which use
	 * these components.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		centerPanel = new JPanel();
		tabPane = new JTabbedPane();
		findPanel = new JPanel();
		jLabel1 = new JLabel();
		searchCombo1 = new JComboBox();
		jLabel4 = new JLabel();
		whereCombo1 = new JComboBox();
		caseCheck1 = new JCheckBox();
		wholeCheck1 = new JCheckBox();
		wildCheck1 = new JCheckBox();
		replacePanel = new JPanel();
		jLabel2 = new JLabel();
		searchCombo2 = new JComboBox();
		jLabel3 = new JLabel();
		replaceCombo = new JComboBox();
		jLabel5 = new JLabel();
		whereCombo2 = new JComboBox();
		caseCheck2 = new JCheckBox();
		wholeCheck2 = new JCheckBox();
		wildCheck2 = new JCheckBox();
		bottomPanel = new JPanel();
		replaceButton = new JButton();
		previousButton = new JButton();
		nextButton = new JButton();
		cancelButton = new JButton();
		// Closing with the window's close box is handled by the window listener below, which goes
		// through doClose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Find and Replace");
		setName("Form");
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		mainPanel.setMinimumSize(new Dimension(450, 223));
		mainPanel.setName("mainPanel");
		mainPanel.setLayout(new BorderLayout());

		centerPanel.setMinimumSize(new Dimension(450, 178));
		centerPanel.setName("centerPanel");

		tabPane.setName("tabPane");
		tabPane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {
				tabPaneStateChanged(evt);
			}
		});

		findPanel.setName("findPanel");
		findPanel.setOpaque(false);

		jLabel1.setText("Find what:");
		jLabel1.setName("jLabel1");

		searchCombo1.setEditable(true);
		// Six single-space placeholder entries. removeAllNeeded clears them when the first real
		// text is recorded.
		searchCombo1.setModel(new DefaultComboBoxModel(new String[] { " ", " ",
				" ", " ", " ", " " }));
		searchCombo1.setName("searchCombo1");
		// No selection, so the editable field starts blank.
		searchCombo1.setSelectedIndex(-1);
		searchCombo1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				searchCombo1ActionPerformed(evt);
			}
		});
		// Typed keys on the combo itself are sent on to the root pane.
		searchCombo1.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent evt) {
				searchCombo1KeyTyped(evt);
			}
		});

		jLabel4.setText("Search in:");
		jLabel4.setName("jLabel4");

		// Index 0 searches only the current box; index 1 steps through editors. The searches and
		// setCurrentEditor test these indexes.
		whereCombo1.setModel(new DefaultComboBoxModel(new String[] {
				"Current Editor Box", "All Editor Box" }));
		whereCombo1.setName("whereCombo1");
		whereCombo1.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				whereCombo1ItemStateChanged(evt);
			}
		});

		caseCheck1.setText("Match case");
		caseCheck1.setName("caseCheck1");
		caseCheck1.setOpaque(false);
		caseCheck1.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				caseCheck1ItemStateChanged(evt);
			}
		});

		wholeCheck1.setText("Match the whole word");
		wholeCheck1.setName("wholeCheck1");
		wholeCheck1.setOpaque(false);
		wholeCheck1.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				wholeCheck1ItemStateChanged(evt);
			}
		});

		wildCheck1.setText("Use wildcards");
		wildCheck1.setEnabled(false);
		wildCheck1.setName("wildCheck1");
		wildCheck1.setOpaque(false);
		wildCheck1.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				wildCheck1ItemStateChanged(evt);
			}
		});

		GroupLayout findPanelLayout = new GroupLayout(findPanel);
		findPanel.setLayout(findPanelLayout);
		findPanelLayout.setHorizontalGroup(findPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						findPanelLayout
								.createSequentialGroup()
								.addGap(33, 33, 33)
								.addGroup(
										findPanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel1).addComponent(
														jLabel4))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										findPanelLayout.createParallelGroup(
												GroupLayout.Alignment.LEADING,
												false).addComponent(
												wholeCheck1).addGroup(
												findPanelLayout
														.createSequentialGroup()
														.addComponent(
																caseCheck1)
														.addGap(64, 64, 64)
														.addComponent(wildCheck1))
												.addComponent(searchCombo1,
														0, 328, Short.MAX_VALUE)
												.addComponent(whereCombo1, 0,
														328, Short.MAX_VALUE))
								.addContainerGap(29, Short.MAX_VALUE)));
		findPanelLayout.setVerticalGroup(findPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				findPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								findPanelLayout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel1)
										.addComponent(searchCombo1,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(
								findPanelLayout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(whereCombo1)
										.addComponent(jLabel4))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
								35, Short.MAX_VALUE)
						.addGroup(
								findPanelLayout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(caseCheck1)
										.addComponent(wildCheck1))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(wholeCheck1).addContainerGap()));

		// Tab 0 matches SEARCH_DIALOG and tab 1 matches REPLACE_DIALOG, as tabPaneStateChanged and
		// the type - 1 lookups expect.
		tabPane.addTab("Find", findPanel);

		replacePanel.setName("replacePanel");
		replacePanel.setOpaque(false);

		jLabel2.setText("Find what:");
		jLabel2.setName("jLabel2");

		searchCombo2.setEditable(true);
		searchCombo2.setModel(new DefaultComboBoxModel(new String[] { " ", " ",
				" ", " ", " ", " " }));
		searchCombo2.setName("searchCombo2");
		searchCombo2.setSelectedIndex(-1);
		searchCombo2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				searchCombo2ActionPerformed(evt);
			}
		});
		searchCombo2.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent evt) {
				searchCombo2KeyTyped(evt);
			}
		});

		jLabel3.setText("Replace with:");
		jLabel3.setName("jLabel3");

		replaceCombo.setEditable(true);
		replaceCombo.setModel(new DefaultComboBoxModel(new String[] { " ", " ",
				" ", " ", " ", " " }));
		replaceCombo.setName("replaceCombo");
		replaceCombo.setSelectedIndex(-1);
		replaceCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				replaceComboActionPerformed(evt);
			}
		});
		replaceCombo.addKeyListener(new KeyAdapter() {

			public void keyTyped(KeyEvent evt) {
				replaceComboKeyTyped(evt);
			}
		});

		jLabel5.setText("Search in:");
		jLabel5.setName("jLabel5");

		whereCombo2.setModel(new DefaultComboBoxModel(new String[] {
				"Current Editor Box", "All Editor Box" }));
		whereCombo2.setName("whereCombo2");
		whereCombo2.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				whereCombo2ItemStateChanged(evt);
			}
		});

		caseCheck2.setText("Match case");
		caseCheck2.setName("caseCheck2");
		caseCheck2.setOpaque(false);
		caseCheck2.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				caseCheck2ItemStateChanged(evt);
			}
		});

		wholeCheck2.setText("Match the whole word");
		wholeCheck2.setName("wholeCheck2");
		wholeCheck2.setOpaque(false);
		wholeCheck2.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				wholeCheck2ItemStateChanged(evt);
			}
		});

		wildCheck2.setText("Use wildcards");
		wildCheck2.setEnabled(false);
		wildCheck2.setName("wildCheck2");
		wildCheck2.setOpaque(false);
		wildCheck2.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				wildCheck2ItemStateChanged(evt);
			}
		});

		GroupLayout replacePanelLayout = new GroupLayout(replacePanel);
		replacePanel.setLayout(replacePanelLayout);
		replacePanelLayout.setHorizontalGroup(replacePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						replacePanelLayout
								.createSequentialGroup()
								.addGap(19, 19, 19)
								.addGroup(
										replacePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addGroup(
														replacePanelLayout
																.createSequentialGroup()
																.addGap(13, 13,
																		13)
																.addComponent(
																		jLabel2)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		searchCombo2,
																		GroupLayout.PREFERRED_SIZE,
																		328,
																		GroupLayout.PREFERRED_SIZE))
												.addGroup(
														replacePanelLayout
																.createSequentialGroup()
																.addGroup(
																		replacePanelLayout
																				.createParallelGroup(
																						GroupLayout.Alignment.TRAILING)
																				.addComponent(
																						jLabel5)
																				.addComponent(
																						jLabel3))
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(
																		replacePanelLayout
																				.createParallelGroup(
																						GroupLayout.Alignment.TRAILING,
																						false)
																				.addComponent(
																						whereCombo2,
																						0,
																						-1,
																						Short.MAX_VALUE)
																				.addComponent(
																						replaceCombo,
																						0,
																						328,
																						Short.MAX_VALUE)
																				.addGroup(
																						GroupLayout.Alignment.LEADING,
																						replacePanelLayout
																								.createSequentialGroup()
																								.addComponent(
																										caseCheck2)
																								.addGap(64,
																										64,
																										64)
																								.addComponent(
																										wildCheck2))
																				.addComponent(
																						wholeCheck2,
																						GroupLayout.Alignment.LEADING))))
								.addContainerGap(29, Short.MAX_VALUE)));
		replacePanelLayout.setVerticalGroup(replacePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						replacePanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										replacePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel2)
												.addComponent(
														searchCombo2,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addGap(10, 10, 10)
								.addGroup(
										replacePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel3)
												.addComponent(
														replaceCombo,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										replacePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel5)
												.addComponent(
														whereCombo2,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										5, Short.MAX_VALUE)
								.addGroup(
										replacePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(caseCheck2)
												.addComponent(wildCheck2))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(wholeCheck2).addContainerGap()));

		tabPane.addTab("Replace", replacePanel);

		GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
		centerPanel.setLayout(centerPanelLayout);
		centerPanelLayout.setHorizontalGroup(centerPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(tabPane, GroupLayout.DEFAULT_SIZE, 450,
						Short.MAX_VALUE));
		centerPanelLayout.setVerticalGroup(centerPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
						tabPane, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE));

		mainPanel.add(centerPanel, "Center");

		bottomPanel.setBackground(new Color(255, 255, 255));
		bottomPanel.setMinimumSize(new Dimension(450, 45));
		bottomPanel.setName("bottomPanel");

		replaceButton.setMnemonic('A');
		replaceButton.setText("Replace");
		// The three action buttons start disabled. The field key listeners and showDialog enable
		// them.
		replaceButton.setEnabled(false);
		replaceButton.setName("replaceButton");
		replaceButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				replaceButtonActionPerformed(evt);
			}
		});

		previousButton.setMnemonic('P');
		previousButton.setText("Find Previous");
		previousButton.setEnabled(false);
		previousButton.setName("previousButton");
		previousButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				previousButtonActionPerformed(evt);
			}
		});

		nextButton.setMnemonic('N');
		nextButton.setText("Find Next");
		nextButton.setEnabled(false);
		nextButton.setName("nextButton");
		nextButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				nextButtonActionPerformed(evt);
			}
		});

		cancelButton.setMnemonic('C');
		cancelButton.setText("Cancel");
		cancelButton.setName("cancelButton");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
		bottomPanel.setLayout(bottomPanelLayout);
		bottomPanelLayout.setHorizontalGroup(bottomPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						GroupLayout.Alignment.TRAILING,
						bottomPanelLayout.createSequentialGroup()
								.addContainerGap(88, Short.MAX_VALUE).addComponent(
										replaceButton,
										GroupLayout.PREFERRED_SIZE, 79,
										GroupLayout.PREFERRED_SIZE).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(previousButton).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(nextButton).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(cancelButton,
										GroupLayout.PREFERRED_SIZE, 79,
										GroupLayout.PREFERRED_SIZE).addContainerGap()));
		bottomPanelLayout.setVerticalGroup(bottomPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						bottomPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										bottomPanelLayout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(cancelButton)
												.addComponent(nextButton)
												.addComponent(previousButton)
												.addComponent(replaceButton))
								.addContainerGap(-1, Short.MAX_VALUE)));

		// "Last" places the buttons along the bottom edge under BorderLayout.
		mainPanel.add(bottomPanel, "Last");

		getContentPane().add(mainPanel, "Center");

		pack();
	}

	/**
	 * Every close route ends in doClose, so the dialog is hidden and disposed the same way each
	 * time.
	 */
	private void formWindowClosing(WindowEvent evt) {
		doClose(CANCEL_OPTION);
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		doClose(CANCEL_OPTION);
	}

	private void nextButtonActionPerformed(ActionEvent evt) {
		searchNext();
	}

	private void previousButtonActionPerformed(ActionEvent evt) {
		searchPrevious();
	}

	private void replaceButtonActionPerformed(ActionEvent evt) {
		replace();
	}

	/**
	 * Sends a copy of each typed key to the root pane.
	 */
	private void searchCombo1KeyTyped(KeyEvent evt) {

		getRootPane().dispatchEvent(
				new KeyEvent(getRootPane(), evt.getID(), evt.getWhen(),
						evt.getModifiers(), evt.getKeyCode(),
						evt.getKeyChar()));
	}

	private void searchCombo1ActionPerformed(ActionEvent evt) {

	}

	/**
	 * Switching tabs makes the dialog the shown tab's type, so searches read that tab's controls,
	 * and reloads searchText from its field. Index -1 (no tab selected) changes nothing.
	 */
	private void tabPaneStateChanged(ChangeEvent evt) {
		int index = tabPane.getSelectedIndex();
		
		switch(index) {
		case 0:
			type = SEARCH_DIALOG;
			// Replace is hidden on the Find tab, so replace() only runs from the Replace tab, with
			// type set to REPLACE_DIALOG.
			replaceButton.setVisible(false);
			searchText = searchCombo1.getEditor().getItem().toString();
			break;
		case 1:
			type = REPLACE_DIALOG;
			replaceButton.setVisible(true);
			searchText = searchCombo2.getEditor().getItem().toString();
			break;
		}
	}

	private void whereCombo1ItemStateChanged(ItemEvent evt) {

		if (evt.getStateChange() != ItemEvent.SELECTED) {

		} else {
			int i = whereCombo1.getSelectedIndex();

			if (i == 2) {
				whereCombo1.setSelectedIndex(0);
			}
		}
	}

	/**
	 * SELECTED means ticked. The new value takes effect on the next search.
	 */
	private void caseCheck1ItemStateChanged(ItemEvent evt) {
		matchCase1 = (evt.getStateChange() == ItemEvent.SELECTED);
	}

	private void wholeCheck1ItemStateChanged(ItemEvent evt) {
		matchWord1 = (evt.getStateChange() == ItemEvent.SELECTED);
	}

	private void wildCheck1ItemStateChanged(ItemEvent evt) {
		useWild1 = (evt.getStateChange() == ItemEvent.SELECTED);
	}

	private void searchCombo2KeyTyped(KeyEvent evt) {

		getRootPane().dispatchEvent(
				new KeyEvent(getRootPane(), evt.getID(), evt.getWhen(),
						evt.getModifiers(), evt.getKeyCode(),
						evt.getKeyChar()));
	}

	private void searchCombo2ActionPerformed(ActionEvent evt) {

	}

	private void replaceComboKeyTyped(KeyEvent evt) {

		getRootPane().dispatchEvent(
				new KeyEvent(getRootPane(), evt.getID(), evt.getWhen(),
						evt.getModifiers(), evt.getKeyCode(),
						evt.getKeyChar()));
	}

	private void replaceComboActionPerformed(ActionEvent evt) {

	}

	private void whereCombo2ItemStateChanged(ItemEvent evt) {

		if (evt.getStateChange() != ItemEvent.SELECTED) {

		} else {
			int i = whereCombo2.getSelectedIndex();

			if (i == 2) {
				whereCombo2.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Replace tab options, read when type is REPLACE_DIALOG.
	 */
	private void caseCheck2ItemStateChanged(ItemEvent evt) {
		matchCase2 = (evt.getStateChange() == ItemEvent.SELECTED);
	}

	private void wholeCheck2ItemStateChanged(ItemEvent evt) {
		matchWord2 = (evt.getStateChange() == ItemEvent.SELECTED);
	}

	private void wildCheck2ItemStateChanged(ItemEvent evt) {
		useWild2 = (evt.getStateChange() == ItemEvent.SELECTED);
	}
	
	/**
	 * Decides whether Enter should add txt to the list. Null or empty text counts as present, so
	 * it is never added. Entries are compared by toString and case matters, so "Foo" and "foo" are
	 * both kept.
	 */
	private boolean searchContains(JComboBox combo, String txt) {
		if(txt == null || txt.equals(""))
			return true;
		
		int size = combo.getItemCount();
		boolean found = false;
		
		for(int i = 0; i < size; i ++) {
			String s = combo.getModel().getElementAt(i).toString();
			
			if(s != null && s.equals(txt)) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Clears the list only when every entry is a single space, which holds for the six
	 * placeholders. Once any real entry exists, later entries are added to the list and nothing is
	 * removed. An empty list also counts as all placeholders, and clearing it has no effect.
	 */
	private void removeAllNeeded(JComboBox combo) {
		int size = combo.getItemCount();
		boolean all = true;
		
		for(int i = 0; i < size; i ++) {
			String s = combo.getModel().getElementAt(i).toString();
			
			if(s != null && !s.equals(" ")) {
				all = false;
				break;
			}
		}
		
		if(all)
			combo.removeAllItems();
	}
	/**
	 * All of these are created in initComponents. Fields ending in 1 belong to the Find tab, and
	 * fields ending in 2 belong to the Replace tab.
	 */
	private JPanel bottomPanel;
	private JButton cancelButton;
	private JCheckBox caseCheck1;
	private JCheckBox caseCheck2;
	private JPanel centerPanel;
	private JPanel findPanel;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JPanel mainPanel;
	private JButton nextButton;
	private JButton previousButton;
	private JButton replaceButton;
	private JComboBox replaceCombo;
	private JPanel replacePanel;
	private JComboBox searchCombo1;
	private JComboBox searchCombo2;
	private JTabbedPane tabPane;
	private JComboBox whereCombo1;
	private JComboBox whereCombo2;
	private JCheckBox wholeCheck1;
	private JCheckBox wholeCheck2;
	private JCheckBox wildCheck1;
	private JCheckBox wildCheck2;
}
