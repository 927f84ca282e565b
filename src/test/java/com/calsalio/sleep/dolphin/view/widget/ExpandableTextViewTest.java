package com.calsalio.sleep.dolphin.view.widget;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.calsalio.communitybase.CommentNode;
import com.calsalio.communitybase.bean.CommentBean;
import com.calsalio.communitybase.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A feed comment row: "name reply name: text"; a long comment is cut with an expand hint, and
 * the hint toggles the whole text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandableTextViewTest {

    private static UserBean user(String name) {
        UserBean user = new UserBean();
        user.setUserName(name);
        return user;
    }

    private static ClickableSpan hint(CharSequence text) {
        ClickableSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void longReplyIsCutAndTheHintTogglesTheWholeText() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            content.append("sleep well ");
        }
        CommentBean comment = new CommentBean();
        comment.setUserInfo(user("Ann"));
        comment.setReplayUserInfo(user("Bob"));
        comment.setContent(content.toString());
        ExpandableTextView view = new ExpandableTextView(app);

        view.bindComment(300, new CommentNode(comment));

        String cut = view.getText().toString();
        assertTrue(cut, cut.startsWith("Ann reply Bob: sleep well"));
        assertTrue(cut.substring(Math.max(0, cut.length() - 40)), cut.endsWith(app.getString(com.calsalio.sleep.dolphin.R.string.dp_expandable_textview_unhold_title)));
        assertTrue(cut.length() < content.length());

        hint(view.getText()).onClick(view);
        String whole = view.getText().toString();
        assertTrue(whole.contains(content.toString().trim()));
        assertTrue(whole.endsWith(app.getString(com.calsalio.sleep.dolphin.R.string.dp_expandable_textview_hold_title)));

        hint(view.getText()).onClick(view);
        assertEquals(cut, view.getText().toString());
    }
}
