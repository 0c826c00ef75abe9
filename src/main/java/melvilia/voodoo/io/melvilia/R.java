package melvilia.voodoo.io.melvilia;

public final class R {
}
