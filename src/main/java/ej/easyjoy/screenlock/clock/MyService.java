package ej.easyjoy.screenlock.clock;

import ej.easyjoy.easyclock.LiveService;

/**
 * Started service that keeps the process alive for the floating ball; the system restarts it when killed.
 */
public class MyService extends LiveService {
}
