/*
 * Body of the service's worker thread, which registers the accelerometer and blocks in detectTaps
 * until the service is disabled or the thread is interrupted, then always tears down and stops the
 * service.
 */
package com.sollavex.media.music.player.sensor;

class SensorRunnable implements Runnable{

    final SensorDetectorService service;

    SensorRunnable(SensorDetectorService sensorDetectorService) {
        this.service = sensorDetectorService;
    }

    @Override
    public void run(){

        boolean sensorsRegistered
                = true;

        try{
            service.registerSensors();
        }catch(Exception ex){
            ex.printStackTrace();
            // On failure detection is skipped, but the finally block still clears the state and
            // stops the service.
            sensorsRegistered = false;
        }

        try{
            if(sensorsRegistered){
                service.detectTaps();
            }
        }catch(InterruptedException iex){
            // Interrupted when the service is destroyed
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            if(sensorsRegistered){
                try{
                    service.unregisterSensors();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
            // Clearing these lets a later onCreate start a fresh thread, and stops onStartCommand
            // from marking a service that is no longer running as disabled.
            service.sensorThread = null;
            service.running = false;
            service.stopSelf();
        }
    }
}
