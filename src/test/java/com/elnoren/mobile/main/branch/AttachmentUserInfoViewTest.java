/*
 * Binds AttachmentUserInfoView to attachments parsed from JSON and checks when its container is
 * shown and what a tap on it starts. The first test reuses one view across binds with no server,
 * so each bind must reset the visibility and click target left by the one before. The second test
 * opens the tapped user's ContactsPersonActivity against the StandInServer.
 */
package com.elnoren.mobile.main.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttachmentUserInfoViewTest {

    @Test
    public void showsAForwardedCardAndOpensItsUser() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttachmentUserInfoView card = new AttachmentUserInfoView(activity);
        View root = card.getRlcontainer();

        // Type 3 is not a user card, so the container is hidden.
        card.bind(Attachment.getAttachmentFromJson("{attachmentType: 3}"), true);
        assertEquals(View.GONE, root.getVisibility());

        card.bind(Attachment.getAttachmentFromJson("{attachmentType: 20, att_user: {uid: '50002', puid: '60002', name: '韩梅梅'}}"), true);
        assertEquals("a card shown again after a hidden one is visible", View.VISIBLE, root.getVisibility());
        assertEquals("韩梅梅", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        // The tap passes the card's uid and puid to ContactsPersonActivity.
        root.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsPersonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50002", intent.getStringExtra("uid"));
        assertEquals("60002", intent.getStringExtra("puid"));

        // A card with a user but no uid still shows; tapping it starts nothing and toasts that the
        // user id is missing.
        card.bind(Attachment.getAttachmentFromJson("{attachmentType: 20, att_user: {name: '无名'}}"), true);
        root.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("用户ID不存在", ShadowToast.getTextOfLatestToast());

        card.bind(Attachment.getAttachmentFromJson("{attachmentType: 20}"), true);
        assertEquals("a type-20 attachment without a user is hidden", View.GONE, root.getVisibility());
    }

    @Test
    public void aUserCardOpensThatPersonFromTheServer() throws Exception {
        StandInServer server = PersonTests.start();
        // This class has no tearDown, so the finally block is what stops the server, even when an
        // assertion fails.
        try {
            PersonTests.login();
            Activity activity = Robolectric.setupActivity(Activity.class);
            AttachmentUserInfoView card = new AttachmentUserInfoView(activity);
            card.bind(Attachment.getAttachmentFromJson("{attachmentType: 20, att_user: {uid: '50011', puid: '50011', name: '张老师'}}"), true);
            card.getRlcontainer().performClick();
            // The started intent builds the person screen, which loads the user from the server.
            // The label is awaited until it is non-empty, and then holds the name and the unit on
            // two lines.
            Activity person = Robolectric.buildActivity(ContactsPersonActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            TextView shown = (TextView) person.findViewById(R.id.tvPerson);
            AccountTests.await(() -> shown.length() > 0);
            assertEquals("张老师\n示范大学", shown.getText().toString());
        } finally {
            PersonTests.stop(server);
        }
    }
}
