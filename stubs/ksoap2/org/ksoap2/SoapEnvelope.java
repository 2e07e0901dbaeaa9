// Stand-in for ksoap2-android, which no registry reached here serves: the SOAP envelope versions.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
