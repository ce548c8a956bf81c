/*
 * Request body for GraphEventClient.post. a() returns a value built from the form-urlencoded
 * content type, and a(i) writes the sorted parameters through writeParams.
 */
package com.facebook.iorg.analytics;

import a.ag;
import a.aq;

import b.i;

import java.util.SortedMap;

class FormBody extends aq {
    final GraphEventClient outer;
    final SortedMap params;

    FormBody(GraphEventClient outer, SortedMap params) {
        this.outer = outer;
        this.params = params;
    }

    @Override // a.aq
    public ag a() {
        return ag.a("application/x-www-form-urlencoded");
    }

    @Override // a.aq
    public void a(i sink) {
        this.outer.writeParams(this.params, sink);
    }
}
