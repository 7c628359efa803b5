/*
 * Checks plain and sticky delivery on the RxBus singleton. A plain subscriber sees only events of
 * its own type posted while it is subscribed. A sticky subscriber first gets the last sticky event
 * of its type, then later posts.
 */
package com.pelrivik.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class RxBusTest {

    static class Ping {
        final int n;

        Ping(int n) {
            this.n = n;
        }
    }

    @Test
    public void deliversPlainAndStickyEvents() {
        RxBus bus = RxBus.getInstance();
        List<Object> got = new ArrayList<>();
        // Only the String post reaches this subscriber, which filters by type; the Integer 42 is
        // dropped.
        Disposable plain = bus.observe(String.class).subscribe(got::add);
        bus.post("hello");
        bus.post(42);
        assertEquals(Arrays.asList("hello"), got);
        plain.dispose();

        bus.postSticky(new Ping(1));
        bus.postSticky(new Ping(2));
        List<Integer> sticky = new ArrayList<>();
        // Subscribing after two sticky posts yields only the latest one (2), then the plain post
        // of 3.
        Disposable late = bus.observeSticky(Ping.class).subscribe(p -> sticky.add(p.n));
        bus.post(new Ping(3));
        assertEquals(Arrays.asList(2, 3), sticky);
        late.dispose();

        // removeSticky returns the held Ping(2) and clears it, so the second call gives null.
        assertEquals(2, bus.removeSticky(Ping.class).n);
        assertNull(bus.removeSticky(Ping.class));
    }
}
