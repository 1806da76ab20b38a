/*
 * One shared PublishSubject relays every object sent to whoever is subscribed, with no filtering
 * by type.
 */
package com.galritra.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app-wide event bus: what one screen sends, every current subscriber receives.
 */
public class RxBus {
	private static final RxBus DEFAULT = new RxBus();

	/**
	 * SerializedSubject lets send be called from several threads; PublishSubject passes on only
	 * the events sent after a subscriber joins.
	 */
	private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

	public static RxBus getDefault() {
		return DEFAULT;
	}

	public void send(Object event) {
		bus.onNext(event);
	}

	public Observable<Object> toObservable() {
		return bus;
	}
}
