/*
 * Plain holder for a group ID, a link ID and a link position. Each starts at -1 and keeps that
 * value until its setter is called.
 */
package ih.soft.api.text.sto;

import java.awt.Color;

public class Group {
    private int groupID = -1;
    private int linkID = -1;
    private int linkPosition = -1;
    private Color groupColor = null;

    public Group() {
    }

    public void setGroupID(int id) {
        groupID = id;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setLinkID(int id) {
        linkID = id;
    }

    public int getLinkID() {
        return linkID;
    }

    public void setLinkPosition(int pos) {
        linkPosition = pos;
    }

    public int getLinkPosition() {
        return linkPosition;
    }
}
