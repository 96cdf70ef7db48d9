package com.pellatec.gpslocation.input;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import usb.core.Bus;
import usb.core.Configuration;
import usb.core.Device;
import usb.core.Endpoint;
import usb.core.Host;
import usb.core.HostFactory;
import usb.core.Interface;

/**
 * Uses the first USB device found and its first input and output endpoints.
 */
public class UsbPort {
    
	/**
     * Endpoint for input from usb port
     */ 
    Endpoint in_ep;
    /**
     * Endpoint for output to usb port
     */ 
    Endpoint out_ep;
    
    /**
     * When the class is opened connection is performed 
     */
    public boolean open() throws IOException{
    	
        Host host = HostFactory.getHost();
        Device device = null;
        Bus[] bus = host.getBusses();
        int total_bus = bus.length;//total bus
        for(int i=0; i<total_bus; i++){        	
        	Device root= bus[i].getRootHub();	        	
        	int total_port= root.getNumPorts();
        	boolean find = false;
        	//search the devices thar are connected
        	for (int j=1;j<=total_port;j++){
        		// Ports are numbered from 1, and the search stops at the first occupied port on
        		// the first bus that has one.
        		if (root.getChild(j)!=null){
        			device = root.getChild(j);
        			find =true;
        			break;
        		}
        	}
        	if (find) break;
        }
        // No device, or one without both an input and an output endpoint, gives false.
        if (device == null) return false;
        
        Configuration config= device.getConfiguration();
        int total_interface = config.getNumInterfaces();
        Interface iface = null;
        boolean exist_i_ep,exist_o_ep;
        exist_i_ep= exist_o_ep = false;
        //search endpoints
        for (int k=0;k<total_interface;k++){
        	iface = config.getInterface(k,0);	        	
        	int total_ep = iface.getNumEndpoints();
        	Endpoint ep;
        	boolean in_out;
        	//search thar are endpoints in USB port
        	for (int l=0;l<total_ep;l++){
        		ep=  iface.getEndpoint(l);
        		ep.getType();
        		in_out = ep.isInput();
        		// Only the first input endpoint and the first output endpoint are kept.
        		if (in_out && !exist_i_ep) 
        		{
        			exist_i_ep = true;
        			in_ep = ep;
        		}else if (!in_out && !exist_o_ep)
        		{
        			exist_o_ep = true;
        			out_ep = ep;	        			
        		}
        	}
        	
        	if (exist_i_ep && exist_o_ep){
        		return true;
        	}
        }    	  	
    	return false;	    	
    }
      
    
    /**
     * returns usb input stream defined by data stream as input stream
     */
    public InputStream getInputStream(){
       // Throws a NullPointerException if open() found no input endpoint.
       return (in_ep.getInputStream());
    }    
    /**
     * returns usb output stream defined by data stream as output stream
     */
    public OutputStream getOutputStream(){
       return (out_ep.getOutputStream());
    }    
}
