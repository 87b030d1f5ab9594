/*
 * Checks the session store. A fresh session returns empty strings and empty lists, and several
 * getter and setter names read and write one stored value each. Values written through one
 * instance are read back through another instance from session(), so the store is shared between
 * instances.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.DetailItem;

import com.jalsanix.matrimony.AppTest;

import org.junit.Test;

import java.util.List;

public class SessionManagerTest extends AppTest {

    @Test
    public void emptyDefaults() {
        SessionManager session = session();
        assertEquals("", session.getUid());
        assertEquals("", session.getPrimeDate());
        assertEquals("", session.getGender());
        assertEquals("", session.getReligion());
        assertTrue(session.getAlerts().isEmpty());
        assertTrue(session.getDetailItems().isEmpty());
    }

    @Test
    public void oneValueUnderItsSeveralNames() {
        SessionManager session = session();
        session.setUserId("f1");
        assertEquals("f1", session.getUid());
        session.setUid("f2");
        assertEquals("f2", session().getUserId());
        session.setPrime("gold");
        SessionManager again = session();
        // A single setPrime call fills all four prime getters, read here through the second
        // instance.
        assertEquals(List.of("gold", "gold", "gold", "gold"),
                List.of(again.getPrime(), again.getPrimePlan(), again.getPrimeMembers(), again.getPrimeDate()));
        session.setGender("Female");
        assertEquals("Female", session.getGender());
        session.setSex("Male");
        assertEquals("Male", again.getGender());
        DetailItem item = new DetailItem();
        item.setLabel("Meera Nair accepted");
        // Detail items and alerts are the same list: what saveDetailItems stores comes back from
        // getAlerts, and setAlerts replaces what getDetailItems returns.
        session.saveDetailItems(List.of(item));
        assertEquals("Meera Nair accepted", again.getAlerts().get(0).getLabel());
        session.setAlerts(List.of(item, item));
        assertEquals(2, again.getDetailItems().size());
    }
}
