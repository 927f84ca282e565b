package com.calsalio.router.annotion.service;

/**
 * Implemented by the generated $$Router$$Autowired classes: fills the annotated fields of target.
 */
public interface ISyringe {
    void inject(Object target);
}
