// Stand-in for the report engine's qualification of a dictionary expression.
package com.torvevia.rebean.wi;

public enum ObjectQualification { DIMENSION, DETAIL, MEASURE }
