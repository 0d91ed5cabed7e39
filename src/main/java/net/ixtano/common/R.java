package net.ixtano.common;

public final class R {

}
