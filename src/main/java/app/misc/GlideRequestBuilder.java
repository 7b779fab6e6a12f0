/*
 * Subclass of e.e.a.f_2 whose overrides mostly call the superclass and cast the result back, so
 * chained calls keep the GlideRequestBuilder type. A, J, K and E hold their own logic instead: a
 * lazily made listener list, direct storage of the model in G with J set, and a File-typed copy.
 * GlideRequestManager.d creates these builders.
 */
package app.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.util.ArrayList;

public class GlideRequestBuilder<TranscodeType> extends e.e.a.f_2<TranscodeType> implements Cloneable {
	public GlideRequestBuilder(e.e.a.c glide, e.e.a.g_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Copies state from other: its D, B and A take the same argument slots as glide,
	 * requestManager and context in the constructor above; G and J are copied after super returns,
	 * then other is passed to B_2.
	 */
	public GlideRequestBuilder(Class<TranscodeType> transcodeClass, e.e.a.f_2<?> other) {
		super(other.D, other.B, transcodeClass, other.A);
		this.G = other.G;
		this.J = other.J;
		super.B_2(other);
	}

	@Override
	public e.e.a.f_2 A(e.e.a.o.d listener) {
		// A null listener is ignored; otherwise H is created on first use and the listener
		// appended.
		if (listener != null) {
			if (this.H == null) {
				this.H = new ArrayList<>();
			}

			this.H.add(listener);
		}

		return this;
	}

	@Override
	public e.e.a.f_2 B_2(e.e.a.o.a options) {
		// Each cast of this kind holds only when the superclass call returns a
		// GlideRequestBuilder, such as this object; otherwise it throws ClassCastException.
		return (GlideRequestBuilder) super.B_2(options);
	}

	@Override
	public e.e.a.f_2 E() {
		// Builds a new File-typed builder from this one through the copy constructor, then applies
		// the superclass's static K options to it.
		return (new GlideRequestBuilder<>(File.class, this)).applyRequestOptions(e.e.a.f_2.K);
	}

	@Override
	public e.e.a.f_2 I(Drawable drawable) {
		return (GlideRequestBuilder) super.I(drawable);
	}

	@Override
	public e.e.a.f_2 J(Object model) {
		// Sets G and J directly and returns this without calling the superclass; K below does the
		// same.
		this.G = model;
		this.J = true;
		return this;
	}

	@Override
	public e.e.a.f_2 K(String model) {
		this.G = model;
		this.J = true;
		return this;
	}

	@Override
	public GlideRequestBuilder<TranscodeType> clone() {
		GlideRequestBuilder<TranscodeType> tmp = (GlideRequestBuilder<TranscodeType>) super.clone();
		return tmp;
	}

	/**
	 * Typed wrappers: this calls B_2 and the next three call h, p and u, each returning
	 * GlideRequestBuilder<TranscodeType> so callers need no cast.
	 */
	public GlideRequestBuilder<TranscodeType> applyRequestOptions(e.e.a.o.a<?> options) {
		return (GlideRequestBuilder<TranscodeType>) super.B_2(options);

	}

	public GlideRequestBuilder<TranscodeType> withPlaceholder(int drawableRes) {
		return (GlideRequestBuilder<TranscodeType>) super.h(drawableRes);
	}

	public GlideRequestBuilder<TranscodeType> withErrorRes(int drawableRes) {
		return (GlideRequestBuilder<TranscodeType>) super.p(drawableRes);
	}

	public GlideRequestBuilder<TranscodeType> withFlag(boolean flag) {
		return (GlideRequestBuilder<TranscodeType>) super.u(flag);
	}

	@Override
	public e.e.a.o.a a(e.e.a.o.a options) {
		// Routes through super.B_2, not super.a, so a and B_2 apply options the same way.
		return (GlideRequestBuilder) super.B_2(options);
	}

	@Override
	public e.e.a.o.a d_5() {
		return clone();
	}

	@Override
	public e.e.a.o.a e(Class resourceClass) {
		return (GlideRequestBuilder) super.e(resourceClass);
	}

	@Override
	public e.e.a.o.a f(e.e.a.k.q.i_2 cacheStrategy) {
		return (GlideRequestBuilder) super.f(cacheStrategy);
	}

	@Override
	public e.e.a.o.a g(DownsampleStrategy strategy) {
		return (GlideRequestBuilder) super.g(strategy);
	}

	@Override
	public e.e.a.o.a h(int resourceId) {
		return (GlideRequestBuilder) super.h(resourceId);
	}

	@Override
	public e.e.a.o.a k() {
		return (GlideRequestBuilder) super.k();
	}

	@Override
	public e.e.a.o.a l() {
		return (GlideRequestBuilder) super.l();
	}

	@Override
	public e.e.a.o.a m() {
		return (GlideRequestBuilder) super.m();
	}

	@Override
	public e.e.a.o.a o(int width, int height) {
		return (GlideRequestBuilder) super.o(width, height);
	}

	@Override
	public e.e.a.o.a p(int resourceId) {
		return (GlideRequestBuilder) super.p(resourceId);
	}

	@Override
	public e.e.a.o.a q(Priority priority) {
		return (GlideRequestBuilder) super.q(priority);
	}

	@Override
	public e.e.a.o.a s(e.e.a.k.k_2 option, Object value) {
		return (GlideRequestBuilder) super.s(option, value);
	}

	@Override
	public e.e.a.o.a t(e.e.a.k.i_2 key) {
		return (GlideRequestBuilder) super.t(key);
	}

	@Override
	public e.e.a.o.a u(boolean flag) {
		return (GlideRequestBuilder) super.u(flag);
	}

	@Override
	public e.e.a.o.a v(e.e.a.k.o_2 transformation) {
		// Calls w with true instead of super.v, the same path GlideRequestOptions.v takes.
		return (GlideRequestBuilder) this.w(transformation, true);
	}

	@Override
	public e.e.a.o.a y(e.e.a.k.o_2[] transformations) {
		return (GlideRequestBuilder) super.y(transformations);
	}

	@Override
	public e.e.a.o.a z(boolean flag) {
		return (GlideRequestBuilder) super.z(flag);
	}
}
