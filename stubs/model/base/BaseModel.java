// Stand-in for an outside stats SDK's base model class: the models extend it and add their fields.
package model.base;

public class BaseModel {
}
