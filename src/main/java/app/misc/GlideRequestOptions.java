/*
 * Subclass of e.e.a.o.e_2 mirroring GlideRequestBuilder: most overrides call the superclass and
 * cast the result back to GlideRequestOptions, so chains keep this type. GlideRequestManager.p
 * wraps any other options into this class before passing them on.
 */
package app.misc;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class GlideRequestOptions extends e.e.a.o.e_2 implements Cloneable {
	@Override
	public GlideRequestOptions a(e.e.a.o.a<?> options) {
		// Used by GlideRequestManager.p to copy other options into a fresh instance; the cast
		// holds only if super.a returns a GlideRequestOptions.
		return (GlideRequestOptions) super.a(options);
	}

	@Override
	public e.e.a.o.a c() {
		return (GlideRequestOptions) super.c();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies through super.d_5 rather than Object.clone, so clone and d_5 share one copy path.
		return (GlideRequestOptions) super.d_5();
	}

	@Override
	public e.e.a.o.a d_5() {
		return (GlideRequestOptions) super.d_5();
	}

	@Override
	public e.e.a.o.a e(Class resourceClass) {
		return (GlideRequestOptions) super.e(resourceClass);
	}

	@Override
	public e.e.a.o.a f(e.e.a.k.q.i_2 cacheStrategy) {
		return (GlideRequestOptions) super.f(cacheStrategy);
	}

	@Override
	public e.e.a.o.a g(DownsampleStrategy strategy) {
		return (GlideRequestOptions) super.g(strategy);
	}

	@Override
	public e.e.a.o.a h(int resourceId) {
		return (GlideRequestOptions) super.h(resourceId);
	}

	@Override
	public e.e.a.o.a j() {
		// Sets t and returns this without calling the superclass.
		this.t = true;
		return this;
	}

	@Override
	public e.e.a.o.a k() {
		return (GlideRequestOptions) super.k();
	}

	@Override
	public e.e.a.o.a l() {
		return (GlideRequestOptions) super.l();
	}

	@Override
	public e.e.a.o.a m() {
		return (GlideRequestOptions) super.m();
	}

	@Override
	public e.e.a.o.a o(int width, int height) {
		return (GlideRequestOptions) super.o(width, height);
	}

	@Override
	public e.e.a.o.a p(int resourceId) {
		return (GlideRequestOptions) super.p(resourceId);
	}

	@Override
	public e.e.a.o.a q(Priority priority) {
		return (GlideRequestOptions) super.q(priority);
	}

	@Override
	public e.e.a.o.a s(e.e.a.k.k_2 option, Object value) {
		return (GlideRequestOptions) super.s(option, value);
	}

	@Override
	public e.e.a.o.a t(e.e.a.k.i_2 key) {
		return (GlideRequestOptions) super.t(key);
	}

	@Override
	public e.e.a.o.a u(boolean flag) {
		return (GlideRequestOptions) super.u(flag);
	}

	@Override
	public e.e.a.o.a v(e.e.a.k.o_2 transformation) {
		// Routes through w with true instead of super.v, like GlideRequestBuilder.v.
		return (GlideRequestOptions) this.w(transformation, true);
	}

	@SafeVarargs
	@Override
	public final e.e.a.o.a y(e.e.a.k.o_2... transformations) {
		return (GlideRequestOptions) super.y(transformations);
	}

	@Override
	public e.e.a.o.a z(boolean flag) {
		return (GlideRequestOptions) super.z(flag);
	}
}
