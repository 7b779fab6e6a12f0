/*
 * Subclass of e.e.a.g_2 whose d creates GlideRequestBuilder instances; the casts in f, k and m
 * rely on the superclass building through d.
 */
package app.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class GlideRequestManager extends e.e.a.g_2 {

	public GlideRequestManager(e.e.a.c glide, e.e.a.l.h_2 h, e.e.a.l.m_2 m, Context context) {
		super(glide, h, m, context);
	}

	@Override
	public e.e.a.f_2 d(Class resourceClass) {
		return new GlideRequestBuilder<>(this.a_5, this, resourceClass, this.b);
	}

	@Override
	public e.e.a.f_2 f() {
		return (GlideRequestBuilder) super.f();
	}

	@Override
	public e.e.a.f_2 k() {
		return (GlideRequestBuilder) super.k();
	}

	@Override
	public e.e.a.f_2 m(Drawable drawable) {
		return (GlideRequestBuilder) this.k().I(drawable);
	}

	@Override
	public void p(e.e.a.o.e_2 options) {
		if (options instanceof GlideRequestOptions) {
			super.p(options);
		} else {
			// Other option types are copied into a new GlideRequestOptions via a, so super.p gets
			// that type in both branches.
			super.p((new GlideRequestOptions()).a(options));
		}

	}

	public GlideRequestBuilder<Drawable> loadFromString(String url) {
		e.e.a.f_2 requestBuilder = this.k();
		// The GlideRequestBuilder override of K mutates the builder and returns it, so its result
		// need not be kept.
		requestBuilder.K(url);
		return (GlideRequestBuilder<Drawable>) requestBuilder;
	}

}
