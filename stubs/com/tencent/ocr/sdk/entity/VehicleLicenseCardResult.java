// Stand-in for com.tencent.ocr.sdk.entity.VehicleLicenseCardResult (Tencent Cloud OCR SDK, not
// served): the front side's plate number and register date ("2018-05-20"); null when not read,
// and no front info for a back-side recognition.
package com.tencent.ocr.sdk.entity;

public class VehicleLicenseCardResult {

    private final VehicleFrontInfo vehicleFrontInfo;

    public VehicleLicenseCardResult(VehicleFrontInfo vehicleFrontInfo) {
        this.vehicleFrontInfo = vehicleFrontInfo;
    }

    public VehicleFrontInfo getVehicleFrontInfo() {
        return vehicleFrontInfo;
    }

    public static class VehicleFrontInfo {
        private final String plateNo;
        private final String registerDate;

        public VehicleFrontInfo(String plateNo, String registerDate) {
            this.plateNo = plateNo;
            this.registerDate = registerDate;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public String getRegisterDate() {
            return registerDate;
        }
    }
}
