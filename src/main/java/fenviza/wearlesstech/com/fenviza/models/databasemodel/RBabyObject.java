/*
 * Plain holder for a baby's name, image URL and date of birth, all kept as strings, with no
 * validation or mapping annotations.
 */
package fenviza.wearlesstech.com.fenviza.models.databasemodel;

public class RBabyObject {
    private String infantName;
    private String babyImgURL;
    /**
     * The date of birth is kept as free text, and no format is parsed or checked here.
     */
    private String babyDOB;

    public String getInfantName() {
        return infantName;
    }

    public void setInfantName(String infantName) {
        this.infantName = infantName;
    }

    public String getBabyImgURL() {
        return babyImgURL;
    }

    public void setBabyImgURL(String babyImgURL) {
        this.babyImgURL = babyImgURL;
    }

    public String getBabyDOB() {
        return babyDOB;
    }

    public void setBabyDOB(String babyDOB) {
        this.babyDOB = babyDOB;
    }
}
