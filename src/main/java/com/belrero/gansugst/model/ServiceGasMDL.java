package com.belrero.gansugst.model;

/**
 * A fuel sort at a service area's station, from traffic/getOilDetail: name, price and status.
 */
public class ServiceGasMDL {
    private String gasname;
    private String price;
    private String status;

    public String getGasname() {
        return gasname;
    }

    public void setGasname(String gasname) {
        this.gasname = gasname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
