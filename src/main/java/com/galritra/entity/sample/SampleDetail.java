package com.galritra.entity.sample;

/** A sample request's details, as the service answers them. */
public class SampleDetail {
}
