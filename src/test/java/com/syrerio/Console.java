package com.syrerio;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a program in this JVM and gives what it printed, standard output and error together. */
public class Console {

  public static String run(Runnable program) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream capture = new PrintStream(printed, true);
    System.setOut(capture);
    System.setErr(capture);
    // Restored in finally, so a program that throws still leaves later output on the real console.
    try {
      program.run();
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return printed.toString();
  }
}
